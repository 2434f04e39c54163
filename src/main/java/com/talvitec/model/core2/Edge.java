/*
 * A directed edge between two locations of a template, with guard, synchronisation and assignment
 * texts; nails are the bend points drawn between source and target.
 */
package com.talvitec.model.core2;

import java.awt.Point;
import java.util.ArrayList;

public class Edge extends Element {
    public AbstractLocation source;
    /** Null while the edge is being drawn. */
    public AbstractLocation target;
    public final ArrayList<Point> nails = new ArrayList<>();
    public String guard = "";
    public String sync = "";
    public String assign = "";

    public Edge(AbstractLocation source, AbstractLocation target) {
        this.source = source;
        this.target = target;
    }
}
