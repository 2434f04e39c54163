/*
 * Runs on the engine to compute a system's initial concrete state, then starts the simulator from
 * it on the event thread. There the state is applied, the trace is reset to one pseudo record, and
 * an update is requested. A failure shows its message instead.
 */
package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.server.Server;

import java.awt.EventQueue;
import java.math.BigDecimal;
import java.util.List;

/** Computes the initial state on the engine and starts the simulator's trace with it. */
public class VariablesTask implements Runnable {
    private final ConcreteSimulator sim;
    private final TalvitecSystem system;

    public VariablesTask(ConcreteSimulator sim, TalvitecSystem system) {
        this.sim = sim;
        this.system = system;
    }

    @Override
    public void run() {
        try {
            ConcreteSuccessor initial = Server.concreteInitial(system);
            EventQueue.invokeLater(() -> start(initial));
        } catch (RuntimeException e) {
            EventQueue.invokeLater(() -> Main.infoError.show(e.getMessage()));
        }
    }

    private void start(ConcreteSuccessor initial) {
        // A result for a system the simulator no longer holds is dropped; the check is by
        // identity.
        if (ConcreteSimulator.getTalvitecSystem(sim).value != system) return;
        SystemEdgeSelect[] none = new SystemEdgeSelect[0];
        // The state is applied first, so that selecting it in the trace finds it current.
        sim.applySuccessor(BigDecimal.ZERO, none, initial);
        // A single record with zero delay and no edges is the pseudo record whose target is the
        // initial state, so the trace shows exactly one state row.
        ConcreteSimulator.getTraceModel(sim).setTrace(List.of(new ConcreteTransitionRecord(BigDecimal.ZERO, none, initial.getState())));
        ConcreteSimulator.setUpdated(sim, true);
        ConcreteSimulator.requestUpdate(sim);
    }
}
