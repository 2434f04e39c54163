package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemEdgeSelect;

import java.util.Arrays;

/** A transition enabled for delays between its start and end limits. */
public class ConcreteTransition {
    private final SystemEdgeSelect[] edges;
    private final Limit start;
    private final Limit end;

    public ConcreteTransition(SystemEdgeSelect[] edges, Limit start, Limit end) {
        this.edges = edges;
        this.start = start;
        this.end = end;
    }

    public SystemEdgeSelect[] getEdges() {
        return edges;
    }

    public Limit getStartSelect() {
        return start;
    }

    public Limit getEndSelect() {
        return end;
    }

    /** False when the window is empty. */
    public boolean isSelectable() {
        if (end.getValue() == null) return true;
        int c = start.getValue().compareTo(end.getValue());
        return c < 0 || c == 0 && !start.isStrict() && !end.isStrict();
    }

    /** The window, then the edges, as the choice list shows it. */
    @Override
    public String toString() {
        return (start.isStrict() ? "(" : "[") + start + ", " + end + (end.isStrict() || end.getValue() == null ? ")  " : "]  ") + Arrays.toString(edges);
    }
}
