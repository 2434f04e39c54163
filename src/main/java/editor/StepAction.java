/*
 * Takes the simulator's selected transition through tryApplyTransition. With no selected choice,
 * it does nothing.
 */
package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class StepAction extends SimulatorAction {
    public StepAction(SymbolicSimulator simulator) {
        super("Step", "Take the selected transition (Enter)", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast relies on the constructor, which only accepts a SymbolicSimulator.
        SymbolicSimulator s = (SymbolicSimulator) simulator;
        if (SymbolicSimulator.getSelectedChoice(s) != null) SymbolicSimulator.tryApplyTransition(s, SymbolicSimulator.getSelectedChoice(s));
    }
}
