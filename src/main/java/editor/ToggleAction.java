/*
 * If a replay or random run is running (it has a caller), the action stops it; otherwise it starts
 * a replay.
 */
package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class ToggleAction extends SimulatorAction {
    public ToggleAction(SymbolicSimulator simulator) {
        this("Stop", "Stop a running replay or random run, else replay (Space)", simulator);
    }

    /**
     * Lets code in the package give its own name and tip while keeping the same toggle behaviour.
     */
    ToggleAction(String name, String tip, SymbolicSimulator simulator) {
        super(name, tip, simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator s = (SymbolicSimulator) simulator;
        if (SymbolicSimulator.getCaller(s) != null) SymbolicSimulator.stopAutoStepOf(s);
        else SymbolicSimulator.startReplay(s);
    }
}
