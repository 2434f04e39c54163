package com.talvitec.model.core2;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A plot series, drawn by the chars of its type: 'b' bars, 'i' intervals (points in pairs), 'a' area,
 * a ShapeIcons.STROKE_KEYS char a line, a SHAPE_KEYS char markers.
 */
public class Data2D {
    private final ArrayList<Point2D.Double> points = new ArrayList<>();
    private final Color color;
    private String type;
    boolean logX, logY;

    public Data2D(String type, Color color) {
        this.type = type;
        this.color = color;
    }

    public void add(double x, double y) {
        points.add(new Point2D.Double(x, y));
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Color getColor() {
        return color;
    }

    /** The points as plotted: log10 on a log scale, leaving out those with no logarithm. */
    public Iterator<Point2D.Double> iterator() {
        return plotted().iterator();
    }

    private List<Point2D.Double> plotted() {
        List<Point2D.Double> l = new ArrayList<>();
        for (Point2D.Double p : points) {
            double x = logX ? Math.log10(p.x) : p.x, y = logY ? Math.log10(p.y) : p.y;
            if (Double.isFinite(x) && Double.isFinite(y)) l.add(new Point2D.Double(x, y));
        }
        return l;
    }

    public boolean isEmpty() {
        return plotted().isEmpty();
    }

    public Point2D.Double getMinimum() {
        return bound(plotted(), true);
    }

    public Point2D.Double getMaximum() {
        return bound(plotted(), false);
    }

    /** The smallest gap between distinct x values; infinite with fewer than two. */
    public double getXMinDifference() {
        double[] xs = plotted().stream().mapToDouble(p -> p.x).sorted().toArray();
        double d = Double.POSITIVE_INFINITY;
        for (int i = 1; i < xs.length; i++) if (xs[i] > xs[i - 1]) d = Math.min(d, xs[i] - xs[i - 1]);
        return d;
    }

    /** A new point, as GraphPanel changes the bounds; (0, 0) if there are no points. */
    static Point2D.Double bound(List<Point2D.Double> l, boolean min) {
        Point2D.Double b = null;
        for (Point2D.Double p : l) {
            if (b == null) b = new Point2D.Double(p.x, p.y);
            else if (min) b.setLocation(Math.min(b.x, p.x), Math.min(b.y, p.y));
            else b.setLocation(Math.max(b.x, p.x), Math.max(b.y, p.y));
        }
        return b == null ? new Point2D.Double() : b;
    }
}
