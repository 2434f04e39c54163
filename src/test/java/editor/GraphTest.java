/*
 * Paints a Graph of Data2D series into a 400x300 offscreen image and judges the result by counting
 * pixels of exact colours. The series helper turns a flat list of numbers into (x, y) points,
 * graph wraps the series in a DataSet2D with axis labels "x" and "y", and paint sizes, lays out
 * and paints the component before reading back every pixel. The tests cover several things: bars
 * with a line, each popup option, each icon selector key, intervals and areas, and flat or
 * single-point data.
 */
package editor;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class GraphTest {
    /**
     * count matches exact RGB values, so these are the colours the assertions look for in the
     * painted image.
     */
    static final Color BAR = new Color(0, 0, 200), RED = Color.RED;

    /**
     * xy is read as consecutive (x, y) pairs, so series("b", BAR, 1, 2, 2, 6) adds (1,2) and
     * (2,6); an odd length throws on xy[i + 1].
     */
    static Data2D series(String type, Color c, double... xy) {
        Data2D d = new Data2D(type, c);
        for (int i = 0; i < xy.length; i += 2) d.add(xy[i], xy[i + 1]);
        return d;
    }

    static Graph graph(Data2D... series) {
        return new Graph(new DataSet2D("x", "y", series));
    }

    /**
     * The array is row-major with the image width as scan size, so pixel (x, y) sits at index y *
     * width + x, which the border check uses with width 400.
     */
    static int[] pixels(BufferedImage img) {
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    /**
     * The graph is never shown in a window, so its size and layout are set by hand before it
     * paints into the image's Graphics.
     */
    static int[] paint(Graph g) {
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        g.setSize(400, 300);
        g.doLayout();
        g.paint(img.getGraphics());
        return pixels(img);
    }

    /**
     * Only pixels equal to c's RGB count; blended or anti-aliased shades of it are left out.
     */
    static int count(int[] px, Color c) {
        return (int) Arrays.stream(px).filter(p -> p == c.getRGB()).count();
    }

    /**
     * The line's x values fall halfway between the bars at x = 1, 2 and 3.
     */
    static final double[] LINE = {1.5, 3, 2.5, 8, 3.5, 5};

    static Graph barsAnd(Data2D line) {
        return graph(series("b", BAR, 1, 2, 2, 6, 3, 9), line);
    }

    @Test
    void plotsBothSeriesWithAxesAndBorder() {
        int[] img = paint(barsAnd(series("lc", RED, LINE)));
        assertTrue(count(img, BAR) > 1000);
        assertTrue(count(img, RED) > 30);
        // The plot border runs down the right edge; labels and ticks are black too.
        for (int y = 10; y < 250; y++) assertEquals(Color.BLACK.getRGB(), img[y * 400 + 399]);
        assertTrue(count(img, Color.BLACK) > 800);
    }

    @Test
    void eachPopupOptionChangesThePlot() {
        Graph g = barsAnd(series("lc", RED, LINE));
        int[] plain = paint(g);
        // Each option is clicked on, compared with the plain image and clicked off again, so each
        // comparison sees that option alone.
        for (Graph.Option o : new Graph.Option[] {g.logScaleX, g.logScaleY, g.gridX, g.gridY, g.pastel, g.translucent}) {
            o.item.doClick();
            assertFalse(Arrays.equals(plain, paint(g)), o.item.getText());
            o.item.doClick();
        }
    }

    @Test
    void eachSelectorKeyRedrawsTheSeries() {
        Data2D line = series("", RED, LINE);
        Graph g = barsAnd(line);
        // A series with the empty type paints no red at all, so any red found later comes from the
        // key set below.
        assertEquals(0, count(paint(g), RED));
        ShapeIcons icons = new ShapeIcons(3);
        IconSelector[] selectors = {icons.shapeSelector(), icons.strokeSelector()};
        char[][] keys = {ShapeIcons.SHAPE_KEYS, ShapeIcons.STROKE_KEYS};
        // Item i pairs with key i - 1, so the loop starts at 1 and item 0 has no key.
        for (int s = 0; s < 2; s++)
            for (int i = 1; i < selectors[s].getItemCount(); i++) {
                // A transparent ARGB image means the only black pixels counted are those the icon
                // draws.
                BufferedImage img = new BufferedImage(24, 11, BufferedImage.TYPE_INT_ARGB);
                selectors[s].getItemAt(i).paintIcon(null, img.getGraphics(), 0, 0);
                assertTrue(count(pixels(img), Color.BLACK) > 3);
                // As a caller does: selector index i is key i-1.
                line.setType("" + keys[s][i - 1]);
                assertTrue(count(paint(g), RED) > 3, line.getType());
            }
    }

    @Test
    void drawsIntervalsAndArea() {
        int[] img = paint(graph(series("i", BAR, 1, 2, 3, 6, 4, 1, 6, 3), series("a", RED, 1, 1, 3, 4, 6, 2)));
        assertTrue(count(img, BAR) > 1000);
        assertTrue(count(img, RED) > 1000);
    }

    @Test
    void flatSeriesAndSinglePointsPlot() {
        // The data sets cover a constant y, all-zero y, one point, one point at the origin and one
        // negative point, each drawn as types "b", "a" and "lr".
        for (double[] xy : new double[][] {{1, 3, 2, 3, 3, 3}, {1, 0, 2, 0}, {2, 5}, {0, 0}, {-3, -3}})
            for (String type : new String[] {"b", "a", "lr"}) {
                int[] img = paint(graph(series(type, RED, xy)));
                // Either red or its darker shade counts as proof that something was drawn.
                assertTrue(count(img, RED) + count(img, RED.darker()) > 0, type + Arrays.toString(xy));
            }
    }
}
