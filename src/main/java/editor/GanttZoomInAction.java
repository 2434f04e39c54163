package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GanttZoomInAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public GanttZoomInAction(ConcreteSimulator sim) {
        super("Zoom in");
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.ganttPane.zoom(1.5);
    }
}
