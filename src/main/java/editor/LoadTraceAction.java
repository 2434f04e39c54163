/*
 * A "Load..." action that works only with a symbolic simulator: it casts the stored simulator and
 * calls the static loadTraceFile on it.
 */
package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class LoadTraceAction extends SimulatorAction {
    public LoadTraceAction(SymbolicSimulator simulator) {
        super("Load...", "Load a trace file", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator.loadTraceFile((SymbolicSimulator) simulator);
    }
}
