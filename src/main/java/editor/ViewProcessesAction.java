/*
 * Shows the names of the simulator's process panels with their current visibility in a check-box
 * dialog. Only when the user confirms are the edited flags applied.
 */
package editor;

import java.awt.Frame;
import java.awt.event.ActionEvent;

public class ViewProcessesAction extends SimulatorAction {
    public ViewProcessesAction(SimulatorBase simulator) {
        super("Processes...", "Choose the visible processes", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ProcessDisplayPanel[] panels = simulator.processDisplayPanel;
        String[] names = new String[panels.length];
        for (int i = 0; i < names.length; i++) names[i] = panels[i].getName();
        // The dialog edits this array in place, so it must line up index by index with names.
        boolean[] visible = simulator.getProcessesVisible();
        if (VisibleVariablesDialog.show((Frame) simulator.getTopLevelAncestor(), "Visible Processes", names, visible)) {
            simulator.setProcessesVisible(visible);
        }
    }
}
