/*
 * Each firing passes 1/1.5 (about 0.667) to the concrete simulator's Gantt pane zoom, the
 * reciprocal of the Zoom in factor.
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

public class GanttZoomOutAction extends SimulatorAction {
    public GanttZoomOutAction(ConcreteSimulator sim) {
        super("Zoom out", null, sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((ConcreteSimulator) simulator).ganttPane.zoom(1 / 1.5);
    }
}
