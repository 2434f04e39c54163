package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.Component;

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
    }
}
