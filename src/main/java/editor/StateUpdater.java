/*
 * Asks the engine for the successors of the simulator's current state, then puts them into the
 * simulator on the event thread. The state and the system are read before the task is submitted,
 * so the engine works on that snapshot. If the engine fails, the error is shown, and the empty
 * list of choices is still applied and marked as updated.
 */
package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.server.Server;

import java.awt.EventQueue;
import java.util.ArrayList;

/** Computes the enabled transitions of the current state on the engine. */
public class StateUpdater {
    private final SymbolicSimulator simulator;

    public StateUpdater(SymbolicSimulator simulator) {
        this.simulator = simulator;
    }

    public void start() {
        SymbolicState state = SymbolicSimulator.getCurrentState(simulator);
        TalvitecSystem system = (TalvitecSystem) SymbolicSimulator.getSystem(simulator).value;
        SymbolicSimulator.getMainInspector(simulator).engine.submit(() -> {
            ArrayList choices = new ArrayList();
            try {
                choices = Server.successors(system, state);
            } catch (RuntimeException e) {
                EventQueue.invokeLater(() -> Main.infoError.show(e.getMessage()));
            }
            // The possibly reassigned list is copied into an effectively final local so that the
            // event-thread lambda below can capture it.
            ArrayList result = choices;
            EventQueue.invokeLater(() -> {
                // The choices of a state no longer shown are dropped: its successor's updater brings its own.
                if (SymbolicSimulator.getCurrentState(simulator) != state) return;
                SymbolicSimulator.replaceChoices(simulator, result);
                SymbolicSimulator.markUpdated(simulator, true);
                SymbolicSimulator.triggerUpdate(simulator);
            });
        });
    }
}
