package editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.math.BigDecimal;

import javax.swing.JComponent;

/** The Gantt chart's time ruler, with a labelled tick every 1, 2 or 5 times a power of ten. */
public class GanttScale extends JComponent {
    public GanttViewModel viewModel;
    private double zoom;

    public GanttScale(GanttViewModel viewModel, GanttPane pane) {
        this.viewModel = viewModel;
        pane.setColumnHeaderView(this);
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(GanttPane.width(zoom, viewModel), 20);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.BLACK);
        // The step is the first 1, 2 or 5 times a power of ten that is at least 60 pixels wide.
        double raw = 60 / zoom;
        double step = Math.pow(10, Math.floor(Math.log10(raw)));
        if (step < raw) step *= 2;
        if (step < raw) step *= 2.5;
        if (step < raw) step *= 2;
        for (int k = 0; k * step * zoom < getWidth(); k++) {
            int x = GanttPane.X0 + (int) (k * step * zoom);
            g.drawLine(x, 14, x, 20);
            g.drawString(BigDecimal.valueOf(step).multiply(BigDecimal.valueOf(k)).stripTrailingZeros().toPlainString(), x + 2, 12);
        }
    }
}
