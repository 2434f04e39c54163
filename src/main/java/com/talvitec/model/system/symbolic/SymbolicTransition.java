/*
 * Links a source and a target SymbolicState through the edges taken together; equality and hashing
 * depend on the edges alone.
 */
package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.SystemEdgeSelect;

import java.util.Arrays;

/** A step from a state: the edges taken together (none for the pseudo step into the initial state). */
public class SymbolicTransition {
    private final SymbolicState source;
    private final SystemEdgeSelect[] edges;
    private final SymbolicState target;

    public SymbolicTransition(SymbolicState source, SystemEdgeSelect[] edges, SymbolicState target) {
        this.source = source;
        this.edges = edges;
        this.target = target;
    }

    public SymbolicState getSource() {
        return source;
    }

    public SystemEdgeSelect[] getEdges() {
        return edges;
    }

    public SymbolicState getTarget() {
        return target;
    }

    @Override
    public boolean equals(Object other) {
        // Source and target are ignored, so the same edges taken from different states are equal;
        // this lets a list lookup find the matching choice after the state has changed.
        return other instanceof SymbolicTransition && Arrays.equals(edges, ((SymbolicTransition)other).edges);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(edges);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        // Joins the edges with ", "; the pseudo step, which has no edges, gives an empty string.
        for (SystemEdgeSelect edge : edges) text.append(text.length() > 0 ? ", " : "").append(edge);
        return text.toString();
    }
}
