/*
 * Record of one trace step, fixed at construction; because each record carries its target state, a
 * sequence of them lets a trace be followed step by step.
 */
package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemEdgeSelect;

import java.math.BigDecimal;
import java.util.Arrays;

/** A step of a concrete trace: the delay, the edges taken and the state reached. */
public class ConcreteTransitionRecord {
    private final BigDecimal delay;
    private final SystemEdgeSelect[] edges;
    private final ConcreteState target;

    public ConcreteTransitionRecord(BigDecimal delay, SystemEdgeSelect[] edges, ConcreteState target) {
        this.delay = delay;
        this.edges = edges;
        this.target = target;
    }

    public BigDecimal getDelay() {
        return delay;
    }

    public SystemEdgeSelect[] getEdges() {
        return edges;
    }

    public ConcreteState getTarget() {
        return target;
    }

    @Override
    public String toString() {
        // The target state is left out of the text, so a delay of 2.50 shows as "delay 2.50, "
        // followed by the edge list.
        return "delay " + delay.toPlainString() + ", " + Arrays.toString(edges);
    }
}
