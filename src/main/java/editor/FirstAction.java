/*
 * Moves to the first trace row. A symbolic simulator selects row 0 through selectRow. Any other
 * simulator is cast to ConcreteSimulator, and a type that is neither would throw.
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class FirstAction extends SimulatorAction {
    public FirstAction(SimulatorBase simulator) {
        super("First", "First trace row (F)", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (simulator instanceof SymbolicSimulator s) selectRow(s, 0);
        else ((ConcreteSimulator) simulator).selectFirst();
    }
}
