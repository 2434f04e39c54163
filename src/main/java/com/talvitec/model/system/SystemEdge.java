package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

/** An edge of one process. */
public class SystemEdge {
    private final Process process;
    private final Edge edge;

    public SystemEdge(Process process, Edge edge) {
        this.process = process;
        this.edge = edge;
    }

    public Process getProcess() {
        return process;
    }

    public Edge getEdge() {
        return edge;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SystemEdge && ((SystemEdge)other).process == process && ((SystemEdge)other).edge == edge;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(edge);
    }

    @Override
    public String toString() {
        Edge e = edge;
        String label = (e.guard + " " + e.sync + " " + e.assign).trim();
        return process.getName() + ": " + e.source + " -> " + e.target + (label.isEmpty() ? "" : " {" + label + "}");
    }
}
