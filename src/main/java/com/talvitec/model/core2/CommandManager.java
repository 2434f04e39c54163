package com.talvitec.model.core2;

import java.util.ArrayList;

/** Executes commands on a template and tells the listeners, e.g. views, that it changed. */
public class CommandManager {
    public final ArrayList<Runnable> listeners = new ArrayList<>();

    public void execute(Command... commands) {
        for (Command command : commands) {
            command.execute();
        }
        listeners.forEach(Runnable::run);
    }
}
