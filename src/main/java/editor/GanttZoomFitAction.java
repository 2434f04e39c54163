/*
 * Passes factor 0 to the concrete simulator's Gantt pane zoom, the call this action offers under
 * the label "Zoom to fit".
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

public class GanttZoomFitAction extends SimulatorAction {
    public GanttZoomFitAction(ConcreteSimulator sim) {
        super("Zoom to fit", null, sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((ConcreteSimulator) simulator).ganttPane.zoom(0);
    }
}
