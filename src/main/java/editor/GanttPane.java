package editor;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/** The Gantt chart: process names as row header, the time ruler as column header, the timeline. */
public class GanttPane extends JScrollPane {
    static final int ROW = 24;
    static final int X0 = 10;
    public GanttRows rows;
    public GanttScale scale;
    public GanttTimeline timeline;

    public void refreshView() {
        scale.setZoom(timeline.zoom);
        for (JComponent c : new JComponent[] {rows, scale, timeline}) {
            c.revalidate();
            c.repaint();
        }
    }

    /** Multiplies the zoom by factor; factor 0 fits the whole trace into the view. */
    public void zoom(double factor) {
        double fit = (getViewport().getWidth() - 6 * X0) / Math.max(timeline.viewModel.getEnd(), 1);
        timeline.zoom = factor > 0 ? timeline.zoom * factor : Math.max(fit, 1);
        refreshView();
    }

    /** Width of the timeline and the ruler at this zoom: a little past the end. */
    static int width(double zoom, GanttViewModel model) {
        return (int) (model.getEnd() * zoom) + 6 * X0;
    }
}
