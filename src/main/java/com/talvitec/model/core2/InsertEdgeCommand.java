package com.talvitec.model.core2;

import java.awt.Point;

/**
 * An edge being drawn. It is in the template from the start, so views draw it; its last nail
 * follows the mouse until the edge is committed or cancelled.
 */
public class InsertEdgeCommand implements Command {
    private final Edge edge;

    public InsertEdgeCommand(AbstractLocation source, int x, int y) {
        edge = new Edge(source, null);
        edge.nails.add(new Point(x, y));
        source.template.add(edge);
        execute();
    }

    /** Tells the template's views that the edge changed. */
    @Override
    public void execute() {
        edge.template.getCommandManager().execute();
    }

    private Point end() {
        return edge.nails.get(edge.nails.size() - 1);
    }

    public AbstractLocation getSource() {
        return edge.source;
    }

    public boolean hasNails() {
        return edge.nails.size() > 1;
    }

    public void move(int x, int y) {
        end().setLocation(x, y);
        execute();
    }

    public void addNail(int x, int y) {
        end().setLocation(x, y);
        edge.nails.add(new Point(x, y));
        execute();
    }

    public void commit(AbstractLocation target) {
        edge.nails.remove(edge.nails.size() - 1);
        edge.target = target;
        execute();
    }

    public void commitLocation(int x, int y) {
        int n = 0;
        while (has("L" + n)) n++;
        commit(add(new Location("L" + n, x, y)));
    }

    public void commitBranchPoint(int x, int y) {
        commit(add(new BranchPoint(x, y)));
    }

    private boolean has(String name) {
        for (Location l : edge.template.get(Location.class)) {
            if (name.equals(l.name)) return true;
        }
        return false;
    }

    private AbstractLocation add(AbstractLocation location) {
        edge.template.add(location);
        return location;
    }

    public void cancel() {
        edge.template.elements.remove(edge);
        execute();
    }
}
