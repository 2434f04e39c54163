package com.talvitec.model.core2;

/** A timed automaton: locations, branch points and edges. */
public class Template extends AbstractTemplate {
    public Template(String name) {
        super(name);
    }
}
