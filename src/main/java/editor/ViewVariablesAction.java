/*
 * Opens the visible-variables editor of the simulator that owns the action. The symbolic one goes
 * through its static helper; any other is cast to ConcreteSimulator, so it must be one.
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class ViewVariablesAction extends SimulatorAction {
    public ViewVariablesAction(SimulatorBase simulator) {
        super("Variables...", "Choose the visible variables", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (simulator instanceof SymbolicSimulator s) SymbolicSimulator.editVisibleVariables(s);
        else ((ConcreteSimulator) simulator).showVisibleVariables();
    }
}
