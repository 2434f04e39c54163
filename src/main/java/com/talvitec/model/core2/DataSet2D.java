/*
 * Groups plot series with their axis labels. Bounds are taken over the plotted points of all
 * series together, after each series applies its log scale, through Data2D.bound, so a set with no
 * plotted points yields (0, 0).
 */
package com.talvitec.model.core2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The series of one plot, with its axis labels. */
public class DataSet2D implements Iterable<Data2D> {
    private final String xLabel, yLabel;
    private final List<Data2D> series;

    public DataSet2D(String xLabel, String yLabel, Data2D... series) {
        this.xLabel = xLabel;
        this.yLabel = yLabel;
        // List.of copies the array into an unmodifiable list and throws on a null series.
        this.series = List.of(series);
    }

    public String getXLabel() {
        return xLabel;
    }

    public String getYLabel() {
        return yLabel;
    }

    @Override
    public Iterator<Data2D> iterator() {
        return series.iterator();
    }

    /**
     * Sets the flags on every series; their plotted points and the set's bounds follow on the next
     * call.
     */
    public void setLogScale(boolean x, boolean y) {
        for (Data2D d : series) {
            d.logX = x;
            d.logY = y;
        }
    }

    public Point2D.Double getMinimum() {
        return Data2D.bound(all(), true);
    }

    public Point2D.Double getMaximum() {
        return Data2D.bound(all(), false);
    }

    private List<Point2D.Double> all() {
        List<Point2D.Double> l = new ArrayList<>();
        for (Data2D d : series) d.iterator().forEachRemaining(l::add);
        return l;
    }
}
