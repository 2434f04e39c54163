package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

/** One pass of the symbolic simulator's pending updates, on the event thread. */
public class UpdateRunnable implements Runnable {
    private final SymbolicSimulator simulator;

    public UpdateRunnable(SymbolicSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public void run() {
        // Cleared first, so this pass may queue the next one.
        SymbolicSimulator.clearUpdating(simulator, false);
        simulator.processPendingUpdates();
    }
}
