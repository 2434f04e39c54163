/*
 * Pairs a state with the transitions enabled from it as one result; both are fixed at construction
 * and the array is returned as passed.
 */
package com.talvitec.model.system.concrete;

/** The state reached and the transitions enabled from it. */
public class ConcreteSuccessor {
    private final ConcreteState state;
    private final ConcreteTransition[] transitions;

    public ConcreteSuccessor(ConcreteState state, ConcreteTransition[] transitions) {
        this.state = state;
        this.transitions = transitions;
    }

    public ConcreteState getState() {
        return state;
    }

    public ConcreteTransition[] getTransitions() {
        return transitions;
    }
}
