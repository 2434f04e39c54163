/*
 * Paints, in one color and through ShapeIcons, a stroke across the icon's middle and a shape at
 * its centre, with everything doubled for a big icon.
 */
package editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import javax.swing.Icon;

/** Shows a ShapeIcons shape and stroke (key 0: none); a big icon is twice the size. */
final class StyleIcon implements Icon {
    private final ShapeIcons symbols;
    private final Color color;
    private final char shape, stroke;
    private final int width, height, scale;

    StyleIcon(ShapeIcons symbols, Color color, char shape, char stroke, int width, int height, boolean big) {
        this.symbols = symbols;
        this.color = color;
        this.shape = shape;
        this.stroke = stroke;
        this.width = width;
        this.height = height;
        scale = big ? 2 : 1;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // This works on a copy of the graphics, so the translation, scale and color don't reach
        // the caller's graphics. The copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(x, y);
        g2.scale(scale, scale);
        g2.setColor(color);
        // The stroke is drawn first, so the shape covers it. For width 20 and height 10, the line
        // runs from (0,5) to (20,5) and the shape sits at (10,5).
        symbols.drawStroke(g2, stroke, new Line2D.Double(0, height / 2.0, width, height / 2.0));
        symbols.drawShape(g2, width / 2.0, height / 2.0, shape);
        g2.dispose();
    }

    @Override
    public int getIconWidth() {
        return width * scale;
    }

    @Override
    public int getIconHeight() {
        return height * scale;
    }
}
