package com.talvitec.engine;

/** A trace file that is malformed, or holds a step the system can't take. */
public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
