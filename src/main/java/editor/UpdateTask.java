package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.Rectangle;

import javax.swing.JList;

/**
 * One pass of the concrete simulator's pending view updates, then the Gantt chart's. After a
 * fired step the trace list and the chart scroll to its state.
 */
public class UpdateTask implements Runnable {
    private final ConcreteSimulator sim;

    public UpdateTask(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void run() {
        ConcreteSimulator.clearUpdatingFlag(sim, false);
        ConcreteSimulator.applyPendingUpdates(sim);
        GanttViewModel model = sim.ganttViewModel;
        Object last = model.getLast();
        model.setTrace(ConcreteSimulator.getTraceModel(sim));
        model.setCurrentTime(sim.getCurrentTime());
        GanttPane pane = sim.ganttPane;
        pane.refreshView();
        // A fired step scrolls once its state has reached the trace.
        if (ConcreteSimulator.wasGanttTransitionFired(sim) && model.getLast() != last) {
            ConcreteSimulator.clearGanttTransitionFlag(sim, false);
            JList list = ConcreteSimulator.getTraceList(sim);
            // Laid out first, so that the new rows can be scrolled to.
            list.getParent().validate();
            list.ensureIndexIsVisible(list.getSelectedIndex());
            pane.validate();
            pane.timeline.scrollRectToVisible(new Rectangle(pane.timeline.x(model.currentTime) - 50, 0, 100, 1));
        }
    }
}
