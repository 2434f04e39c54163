/*
 * Plots a 2D data set inside a GraphPanel, with a right-click popup of check-box options. Clicking
 * any option pushes both log-scale flags into the data set and repaints, so after each click the
 * data set's scale matches the two log items. buildPath depends on the layout fields (minimum,
 * leftMargin, originY, height, scaleX, scaleY) that GraphPanel sets while painting. It is only
 * meaningful once a paint has filled them, and it must not run before minimum is set, because
 * minimum starts out null.
 */
package editor;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.BorderLayout;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/** A plot of a DataSet2D. A right click opens the menu of the six options. */
public class Graph extends JPanel {
    /** An option in the popup menu; GraphPanel asks isEnabled() whether it is on. */
    public final class Option {
        final JCheckBoxMenuItem item;

        Option(String name) {
            item = new JCheckBoxMenuItem(name);
            // Every option shares this listener, so toggling Grid, Pastel or Translucent also
            // re-applies the current log-scale pair before the repaint.
            item.addActionListener(e -> {
                dataSet.setLogScale(logScaleX.isEnabled(), logScaleY.isEnabled());
                repaint();
            });
            popup.add(item);
        }

        public boolean isEnabled() {
            return item.isSelected();
        }
    }

    /**
     * Must be declared above the Option fields: each Option constructor adds itself to popup, and
     * field initialisers run in textual order, so moving this below them would leave popup null
     * there.
     */
    private final JPopupMenu popup = new JPopupMenu();
    public final Option logScaleX = new Option("Log scale X"), logScaleY = new Option("Log scale Y"),
            gridX = new Option("Grid X"), gridY = new Option("Grid Y"),
            pastel = new Option("Pastel"), translucent = new Option("Translucent");
    final DataSet2D dataSet;
    final ShapeIcons symbols = new ShapeIcons(3);
    // Layout that GraphPanel recomputes on every paint.
    Point2D.Double minimum, maximum, displayMax = new Point2D.Double();
    long width, leftMargin;
    int height, originX, originY;
    float scaleX, scaleY;
    final DecimalFormat scientificFormat = new DecimalFormat("0.0E0"), decimalFormat = new DecimalFormat();
    final Line2D.Double gridLine = new Line2D.Double();
    final Rectangle2D.Double plotArea = new Rectangle2D.Double();

    public Graph(DataSet2D dataSet) {
        super(new BorderLayout());
        this.dataSet = dataSet;
        GraphPanel panel = new GraphPanel(this, true);
        panel.setComponentPopupMenu(popup);
        add(panel);
    }

    /** The series' points in panel coordinates, joined by lines. */
    Path2D.Double buildPath(Data2D data) {
        Path2D.Double path = new Path2D.Double();
        for (Iterator<Point2D.Double> it = data.iterator(); it.hasNext(); ) {
            Point2D.Double p = it.next();
            // Data to pixels, with y flipped so larger values sit higher: with leftMargin 40,
            // minimum.x 0, scaleX 2 and p.x 5, x = 40 + 1 + 10 = 51.
            double x = leftMargin + 1 + (p.x - minimum.x) * scaleX, y = originY + height - 1 - (p.y - minimum.y) * scaleY;
            // The first point opens the subpath and later points add segments, so an empty series
            // yields an empty path.
            if (path.getCurrentPoint() == null) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        return path;
    }
}
