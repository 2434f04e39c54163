/*
 * A "Save..." action that works only with a symbolic simulator; InitialStateTask enables it once
 * the trace has its initial state.
 */
package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class SaveTraceAction extends SimulatorAction {
    public SaveTraceAction(SymbolicSimulator simulator) {
        super("Save...", "Save the trace to a file", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator.saveTraceFile((SymbolicSimulator) simulator);
    }
}
