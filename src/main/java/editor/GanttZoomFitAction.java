package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GanttZoomFitAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public GanttZoomFitAction(ConcreteSimulator sim) {
        super("Zoom to fit");
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.ganttPane.zoom(0);
    }
}
