/*
 * Flips the inspector's Mark Visited checkbox and copies the new state into SELECTED_KEY for bound
 * toggle buttons. It then switches the coverage registry to match and enables the coverage action
 * only while marking is on.
 */
package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class MarkVisitedAction extends SimulatorAction {
    public MarkVisitedAction(SymbolicSimulator simulator) {
        super("Mark Visited", "Colour the edges visited up to the selected row", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator s = (SymbolicSimulator) simulator;
        boolean on = !simulator.inspector.markVisited.isSelected();
        simulator.inspector.markVisited.setSelected(on);
        putValue(SELECTED_KEY, on);
        SymbolicSimulator.getCovRegistry(s).setActive(on);
        s.coverageAction.setEnabled(on);
    }
}
