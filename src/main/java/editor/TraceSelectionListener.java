package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A new trace row shows its state and choices. */
public class TraceSelectionListener implements ListSelectionListener {
    private final Component owner;

    public TraceSelectionListener(Component owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (owner instanceof SymbolicSimulator s) SymbolicSimulator.requestChoiceUpdate(s);
        // Yggdrasil shows the coverage of the selected row.
        else if (owner instanceof Yggdrasil y && ((JList) e.getSource()).getSelectedIndex() >= 0)
            Yggdrasil.showCoverage(y, ((JList) e.getSource()).getSelectedIndex());
    }
}
