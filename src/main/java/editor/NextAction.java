/*
 * Steps one trace row forward. For the symbolic simulator the lead index plus one goes through
 * selectRow, whose clamp keeps Next on the last row there. The concrete simulator uses selectNext.
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class NextAction extends SimulatorAction {
    public NextAction(SimulatorBase simulator) {
        super("Next", "Next trace row (A)", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (simulator instanceof SymbolicSimulator s) selectRow(s, SymbolicSimulator.getLeadSelectionIndex(s) + 1);
        else ((ConcreteSimulator) simulator).selectNext();
    }
}
