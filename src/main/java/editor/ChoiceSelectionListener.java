/*
 * Forwards every list selection change to the simulator as a request to update the view.
 */
package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A new choice highlights its edges and enables Step. */
public class ChoiceSelectionListener implements ListSelectionListener {
    private final SymbolicSimulator simulator;

    public ChoiceSelectionListener(SymbolicSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // This runs for each event, including those where getValueIsAdjusting is true while the
        // mouse drags.
        SymbolicSimulator.requestViewUpdate(simulator);
    }
}
