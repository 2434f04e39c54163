package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class ReplayAction extends SimulatorAction {
    public ReplayAction(SymbolicSimulator simulator) {
        super("Replay", "Replay the trace (P)", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator s = (SymbolicSimulator) simulator;
        if (SymbolicSimulator.getCaller(s) != null) SymbolicSimulator.stopAutoStepOf(s);
        else SymbolicSimulator.startReplay(s);
    }
}
