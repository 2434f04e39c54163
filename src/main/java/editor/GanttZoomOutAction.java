package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GanttZoomOutAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public GanttZoomOutAction(ConcreteSimulator sim) {
        super("Zoom out");
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.ganttPane.zoom(1 / 1.5);
    }
}
