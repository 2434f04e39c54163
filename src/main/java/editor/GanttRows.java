/*
 * The Gantt pane's row header, drawing each process name of the view model in its own ROW-high
 * row. The constructor installs it in the pane, and its height equals the timeline's row count
 * times ROW.
 */
package editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/** The Gantt chart's row header: one process name a row. */
public class GanttRows extends JComponent {
    public GanttViewModel viewModel;

    public GanttRows(GanttViewModel viewModel, GanttPane pane) {
        this.viewModel = viewModel;
        pane.setRowHeaderView(this);
    }

    @Override
    public Dimension getPreferredSize() {
        // The width is at least 60, otherwise the widest name plus X0 padding on both sides.
        int w = 60;
        for (int r = 0; r < viewModel.getRowCount(); r++) {
            w = Math.max(w, getFontMetrics(getFont()).stringWidth(viewModel.getName(r)) + 2 * GanttPane.X0);
        }
        return new Dimension(w, viewModel.getRowCount() * GanttPane.ROW);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.BLACK);
        for (int r = 0; r < viewModel.getRowCount(); r++) {
            // The baseline is the row's middle plus 5, e.g. row 1 draws at 24 + 12 + 5 = 41.
            g.drawString(viewModel.getName(r), GanttPane.X0, r * GanttPane.ROW + GanttPane.ROW / 2 + 5);
        }
    }
}
