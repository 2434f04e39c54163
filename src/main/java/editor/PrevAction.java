/*
 * Steps one trace row back. For the symbolic simulator the lead index minus one goes through
 * selectRow, whose clamp keeps Prev on row 0. The concrete simulator uses selectPrevious.
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class PrevAction extends SimulatorAction {
    public PrevAction(SimulatorBase simulator) {
        super("Prev", "Previous trace row (Q)", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (simulator instanceof SymbolicSimulator s) selectRow(s, SymbolicSimulator.getLeadSelectionIndex(s) - 1);
        else ((ConcreteSimulator) simulator).selectPrevious();
    }
}
