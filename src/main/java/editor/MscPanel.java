/*
 * A scroll pane for the message sequence chart of a trace. Any add, remove or content change in
 * the trace list revalidates and repaints the chart panel. A selection change does the same, then
 * scrolls into view an 80-px strip centred on the lead row's x; with no lead row (index -1) it
 * only refreshes.
 */
package editor;

import com.talvitec.gui.simulator.MessageSequenceChart;

import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** The message sequence chart of a trace; it follows the trace and its selection. */
public class MscPanel extends JScrollPane implements ListDataListener {
    public final MessageSequenceChart chart;
    private final SequenceChartPanel panel;

    public MscPanel(ModeHolder system, TraceModel trace, ListSelectionModel selection) {
        chart = new MessageSequenceChart(system, trace, selection);
        panel = new SequenceChartPanel(chart);
        setViewportView(panel);
        trace.addListDataListener(this);
        selection.addListSelectionListener(e -> {
            update();
            int row = selection.getLeadSelectionIndex();
            if (row >= 0) panel.scrollRectToVisible(new Rectangle(chart.getX(row) - 40, 0, 80, 1));
        });
    }

    private void update() {
        panel.revalidate();
        panel.repaint();
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
        update();
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        update();
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        update();
    }
}
