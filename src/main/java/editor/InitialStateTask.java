/*
 * Runs off the event thread: it asks the server for the given system's initial symbolic state,
 * then queues the result onto the event thread. There it drops the state if the simulator's system
 * holder no longer refers to the same system object. Otherwise it seeds the trace, selects row 0,
 * enables Save and requests every update. A RuntimeException from the engine is shown in the info
 * dialog, also from the event thread.
 */
package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.server.Server;

import java.awt.EventQueue;

/** Computes the initial state on the engine and starts the trace with it. */
public class InitialStateTask implements Runnable {
    private final SymbolicSimulator simulator;
    private final TalvitecSystem system;

    public InitialStateTask(SymbolicSimulator simulator, TalvitecSystem system) {
        this.simulator = simulator;
        this.system = system;
    }

    @Override
    public void run() {
        try {
            SymbolicState state = Server.initial(system);
            EventQueue.invokeLater(() -> {
                // A state of a system since replaced is dropped.
                if (SymbolicSimulator.getSystem(simulator).value != system) return;
                SymbolicSimulator.getTraceListModel(simulator).setInitialState(state);
                SymbolicSimulator.setTraceRow(simulator, 0);
                simulator.saveTraceAction.setEnabled(true);
                SymbolicSimulator.requestAllUpdates(simulator);
            });
        } catch (RuntimeException e) {
            EventQueue.invokeLater(() -> Main.infoError.show(e.getMessage()));
        }
    }
}
