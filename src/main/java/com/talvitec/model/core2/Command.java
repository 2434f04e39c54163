/*
 * One change; CommandManager.execute runs commands, then notifies its listeners.
 */
package com.talvitec.model.core2;

public interface Command {
    void execute();
}
