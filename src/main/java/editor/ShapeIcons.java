/*
 * Draws small marker shapes and dash-patterned outlines onto a Graphics2D, and builds icon
 * selectors that offer them. The constructor builds each marker once, centred on the origin;
 * drawShape moves the chosen marker to a point, and drawStroke swaps in a dash pattern only for
 * one draw call. Markers and strokes are picked by single-character keys, and each selector holds
 * one icon per key after a leading white icon at index 0.
 */
package editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public final class ShapeIcons
{
    private Shape  diamond, triangleUp, triangleDown, triangleLeft, triangleRight, circle, square, dot;
    private AffineTransform transform = new AffineTransform();
    /**
     * With 8 shape keys and 4 stroke keys, the selectors hold 9 and 5 icons, matching the index
     * arrays 0..8 and 0..4.
     */
    public final static char[] SHAPE_KEYS = {'p', 'd', 't', 'u', 'v', 'w', 'c', 'r'},
                               STROKE_KEYS = {'l', 'k', 'm', 'n'};
    public final static Integer[] SHAPE_INDICES = {0, 1, 2, 3, 4, 5, 6, 7, 8}, STROKE_INDICES = {0, 1, 2, 3, 4};
    /**
     * Dash arrays give on/off lengths. For example, dashedStroke draws 5 units, skips 3, and
     * starts 2 units into that pattern.
     */
    private Stroke solidStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f),
                   dashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[]{5, 3}, 2),
                   dottedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[]{1, 3}, 0),
                   dashDotStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[]{5, 3, 1, 3}, 2),
                   fineDashStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[]{1, 2}, 0);

    public final void drawShape(Graphics2D g2, double cx, double cy, char shape)
    {
        Shape s = null;
        // Any other character, including the (char)0 used for blank icons, leaves s null, so
        // nothing is drawn.
        switch (shape)
        {
            case 'p': s = dot; break;
            case 'd': s = diamond; break;
            case 't': s = triangleUp; break;
            case 'u': s = triangleDown; break;
            case 'v': s = triangleLeft; break;
            case 'w': s = triangleRight; break;
            case 'r': s = square; break;
            case 'c': s = circle;
        }
        if (s == null) return;
        // setToTranslation replaces the whole matrix, so offsets from earlier calls on the reused
        // transform never add up.
        transform.setToTranslation(cx, cy);
        g2.draw(transform.createTransformedShape(s));
    }

    public final void drawStroke(Graphics2D g2, char stroke, Shape shape)
    {
        Stroke s = null;
        switch (stroke)
        {
            case 'l': s = solidStroke; break;
            case 'k': s = dashedStroke; break;
            case 'm': s = dottedStroke; break;
            case 'n': s = dashDotStroke;
        }
        if (s == null) return;
        // The caller's stroke is saved and put back, so its Graphics2D state is left as it was
        // after the draw.
        Stroke oS = g2.getStroke();
        g2.setStroke(s);
        g2.draw(shape);
        g2.setStroke(oS);
    }

    /**
     * Draws a 1-on, 2-off pattern that no stroke key selects.
     */
    public final void drawWithFineStroke(Graphics2D g2, Shape shape)
    {
        Stroke oS = g2.getStroke();
        g2.setStroke(fineDashStroke);
        g2.draw(shape);
        g2.setStroke(oS);
    }

    public final Icon createIcon(Color color, char shape, char stroke, int width, int height, boolean big)
    {
        return new StyleIcon(this, color, shape, stroke, width, height, big);
    }

    /**
     * Markers span about 6 units. Each triangle is equilateral with its corners 3 from the centre:
     * apex (0,-3) and base corners (±3√3/2 ≈ ±2.598, 1.5), which makes the side 3√3 ≈ 5.196. Since
     * screen y grows downward, the apex at -3 points up; the other triangles are the same corners
     * rotated. The dot is a 2×2 square.
     */
    public ShapeIcons(double r)
    {
        double halfSide = 3*Math.sqrt(3)/2;
        Path2D s = new Path2D.Double();
        s.moveTo(0, -3);
        s.lineTo(halfSide, 1.5);
        s.lineTo(-halfSide, 1.5);
        s.closePath();
        triangleUp = s;
        s = new Path2D.Double();
        s.moveTo(0, 3);
        s.lineTo(-halfSide, -1.5);
        s.lineTo(halfSide, -1.5);
        s.closePath();
        triangleDown = s;
        s = new Path2D.Double();
        s.moveTo(-3, 0);
        s.lineTo(1.5, -halfSide);
        s.lineTo(1.5, halfSide);
        s.closePath();
        triangleLeft = s;
        s = new Path2D.Double();
        s.moveTo(3, 0);
        s.lineTo(-1.5, halfSide);
        s.lineTo(-1.5, -halfSide);
        s.closePath();
        triangleRight = s;
        s = new Path2D.Double();
        s.moveTo(0, -3);
        s.lineTo(3, 0);
        s.lineTo(0, 3);
        s.lineTo(-3, 0);
        s.closePath();
        diamond = s;
        square = new Rectangle2D.Double(-3, -3, 6, 6);
        dot = new Rectangle2D.Double(-1, -1, 2, 2);
        circle = new Ellipse2D.Double(-3, -3, 6, 6);
    }

    private IconSelector shapeIcons = null;

    /**
     * Built on the first call and cached, so every later call returns the same selector. Its icons
     * are 12×11, and index 0 is a white icon with no shape.
     */
    public final IconSelector shapeSelector()
    {
        if (shapeIcons == null)
        {
            Icon[] ico = new Icon[SHAPE_KEYS.length+1];
            ico[0] = createIcon(Color.WHITE, (char)0, (char)0,12, 11, false);
            for (int i = 1; i < ico.length; i++)
                ico[i] = createIcon(Color.BLACK, SHAPE_KEYS[i-1], (char)0, 12, 11, false);
            shapeIcons = new IconSelector(this, ico);
            shapeIcons.setPreferredSize(new Dimension(16,17));
        }
        return shapeIcons;
    }

    private IconSelector strokeIcons = null;

    /**
     * Uses wider 24×11 icons so a dash pattern has room to repeat. Like shapeSelector, it is built
     * once and cached.
     */
    public final IconSelector strokeSelector()
    {
        if (strokeIcons == null)
        {
            Icon[] ico = new Icon[STROKE_KEYS.length+1];
            ico[0] = createIcon(Color.WHITE, (char)0, (char)0,24, 11, false);
            for (int i = 1; i < ico.length; i++)
                ico[i] = createIcon(Color.BLACK, (char)0, STROKE_KEYS[i-1], 24, 11, false);
            strokeIcons = new IconSelector(this, ico);
            strokeIcons.setPreferredSize(new Dimension(24,17));
        }
        return strokeIcons;
    }
}
