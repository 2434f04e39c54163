/*
 * Computes a flow layout's preferred size by placing the visible components in rows no wider than
 * the available width. A container inside a scroll pane therefore grows downward rather than
 * sideways.
 */
package editor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JViewport;

/** A FlowLayout whose preferred size wraps its rows at the container's width. */
public class WrapLayout extends FlowLayout {
    public WrapLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            // In a scroll pane the rows wrap at the viewport's width.
            int w = target.getParent() instanceof JViewport ? target.getParent().getWidth() : target.getWidth();
            // With no width yet, as before the first layout, all components are measured as one
            // unbounded row.
            int max = w > 0 ? w - in.left - in.right - 2 * getHgap() : Integer.MAX_VALUE;
            int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                java.awt.Component c = target.getComponent(i);
                if (!c.isVisible()) continue;
                Dimension d = c.getPreferredSize();
                // A row is broken only when it already holds a component, so a component wider
                // than max still gets a row of its own. Example: with max 100, hgap 5 and widths
                // 60 then 50, 60+5+50 = 115 > 100 gives two rows.
                if (rowWidth > 0 && rowWidth + getHgap() + d.width > max) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight + getVgap();
                    rowWidth = 0;
                    rowHeight = 0;
                }
                rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
                rowHeight = Math.max(rowHeight, d.height);
            }
            width = Math.max(width, rowWidth);
            height += rowHeight;
            // The hgap and vgap margins match those FlowLayout leaves around its rows.
            return new Dimension(width + in.left + in.right + 2 * getHgap(), height + in.top + in.bottom + 2 * getVgap());
        }
    }
}
