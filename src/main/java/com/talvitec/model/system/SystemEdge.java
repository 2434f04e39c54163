package com.talvitec.model.system;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;

import java.util.stream.Stream;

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
        String label = String.join(" ", Stream.of(e.guard, e.sync, e.assign).filter(x -> !x.isEmpty()).toList());
        return process.getName() + ": " + name(e.source) + " -> " + name(e.target) + (label.isEmpty() ? "" : " {" + label + "}");
    }

    private static String name(AbstractLocation l) {
        return l instanceof Location ? l.toString() : "branch point";
    }
}
