package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/**
 * Jumps to the last trace row. For the symbolic simulator it passes Integer.MAX_VALUE, which
 * selectRow clamps to size - 1. The concrete simulator uses its own selectLast.
 */
public class LastAction extends SimulatorAction {
    public LastAction(SimulatorBase simulator) {
        super("Last", "Last trace row (L)", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (simulator instanceof SymbolicSimulator s) selectRow(s, Integer.MAX_VALUE);
        else ((ConcreteSimulator) simulator).selectLast();
    }
}
