/*
 * Moves the symbolic simulator's transition selection down one through selectChoice. With nothing
 * selected (index -1) this picks the first entry; at the end of the list it does nothing.
 */
package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class SelectNextAction extends SimulatorAction {
    public SelectNextAction(SymbolicSimulator simulator) {
        super("Select Next", "Select the next transition (X)", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selectChoice((SymbolicSimulator) simulator, 1);
    }
}
