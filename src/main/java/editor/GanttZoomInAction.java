/*
 * Each firing multiplies the concrete simulator's Gantt zoom by 1.5. Zoom out passes the
 * reciprocal of this factor.
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

public class GanttZoomInAction extends SimulatorAction {
    public GanttZoomInAction(ConcreteSimulator sim) {
        super("Zoom in", null, sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((ConcreteSimulator) simulator).ganttPane.zoom(1.5);
    }
}
