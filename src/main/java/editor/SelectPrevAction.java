/*
 * Moves the symbolic simulator's transition selection up one through selectChoice. At index 0, or
 * with nothing selected, the target index is negative and is rejected.
 */
package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class SelectPrevAction extends SimulatorAction {
    public SelectPrevAction(SymbolicSimulator simulator) {
        super("Select Prev", "Select the previous transition (Z)", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selectChoice((SymbolicSimulator) simulator, -1);
    }
}
