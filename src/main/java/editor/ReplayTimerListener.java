package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Each tick of the replay timer moves one state along the trace. */
public class ReplayTimerListener implements ActionListener {
    private final SymbolicSimulator simulator;

    /** The byte is unused. */
    public ReplayTimerListener(SymbolicSimulator simulator, byte unused) {
        this.simulator = simulator;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator.requestReplayStep(simulator, true);
        SymbolicSimulator.triggerUpdate(simulator);
    }
}
