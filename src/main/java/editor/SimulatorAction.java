package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import javax.swing.AbstractAction;
import javax.swing.JList;

/** An action of a simulator. */
abstract class SimulatorAction extends AbstractAction {
    final SimulatorBase simulator;

    SimulatorAction(String name, String tip, SimulatorBase simulator) {
        super(name);
        putValue(SHORT_DESCRIPTION, tip);
        this.simulator = simulator;
    }

    /** Selects the row of the symbolic simulator's trace, kept within the trace. */
    static void selectRow(SymbolicSimulator s, int row) {
        int size = SymbolicSimulator.getTraceListModel(s).getSize();
        if (size > 0) SymbolicSimulator.setTraceRow(s, Math.max(0, Math.min(size - 1, row)));
    }

    /** Moves the symbolic simulator's choice selection by `step` if it stays within the list. */
    static void selectChoice(SymbolicSimulator s, int step) {
        JList list = SymbolicSimulator.getChoiceList(s);
        int i = list.getSelectedIndex() + step;
        if (i >= 0 && i < list.getModel().getSize()) {
            list.setSelectedIndex(i);
            list.ensureIndexIsVisible(i);
        }
    }
}
