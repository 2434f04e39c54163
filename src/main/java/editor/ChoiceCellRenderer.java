package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import javax.swing.DefaultListCellRenderer;

/** Shows an enabled transition by its edges. */
public class ChoiceCellRenderer extends DefaultListCellRenderer {
    public ChoiceCellRenderer(SymbolicSimulator simulator) {
    }
}
