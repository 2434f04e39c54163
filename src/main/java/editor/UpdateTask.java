package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.Rectangle;

import javax.swing.JList;

/**
 * One pass of the concrete simulator's pending view updates, then the Gantt chart's. After a
 * fired step the trace list and the chart scroll to it.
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
        model.setTrace(ConcreteSimulator.getTraceModel(sim));
        model.setCurrentTime(sim.getCurrentTime());
        GanttPane pane = sim.ganttPane;
        pane.refreshView();
        if (ConcreteSimulator.wasGanttTransitionFired(sim) && !model.states.isEmpty()) {
            ConcreteSimulator.clearGanttTransitionFlag(sim, false);
            JList list = ConcreteSimulator.getTraceList(sim);
            list.ensureIndexIsVisible(list.getSelectedIndex());
            pane.validate();
            pane.timeline.scrollRectToVisible(new Rectangle(pane.timeline.x(model.currentTime) - 50, 0, 100, 1));
        }
    }
}
