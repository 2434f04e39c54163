/*
 * Shows a MessageSequenceChart in a Swing panel, taking its background from the chart and its
 * preferred size from the chart's width and fixed chart height, so an enclosing scroll pane can
 * size it.
 */
package editor;

import com.talvitec.gui.simulator.MessageSequenceChart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.JPanel;

public final class SequenceChartPanel extends JPanel {
    private final MessageSequenceChart chart;

    public SequenceChartPanel(MessageSequenceChart chart) {
        this.chart = chart;
        this.setBackground(chart.background);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(this.chart.getChartWidth(), MessageSequenceChart.getChartHeight());
    }

    @Override
    public final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2 = (Graphics2D)graphics;
        Map hints;

        // Desktop font rendering hints are applied only when the toolkit supplies them; the chart
        // then paints at the panel's current width.
        if((hints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints")) != null) {
            g2.addRenderingHints(hints);
        }

        this.chart.paint(g2, this.getWidth());
    }
}
