package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.server.Server;

import java.awt.EventQueue;
import java.math.BigDecimal;

/** Computes a successor on the engine and hands it to the simulator on the event thread. */
public class Updater {
    private final ConcreteSimulator sim;

    public Updater(ConcreteSimulator sim) {
        this.sim = sim;
    }

    /** The state after the delay and then the edges (none: the delay alone); time is unused. */
    public void update(ConcreteState state, SystemEdgeSelect[] edges, BigDecimal time, BigDecimal delay) {
        ConcreteSimulator.setUpdated(sim, false);
        TalvitecSystem system = (TalvitecSystem) ConcreteSimulator.getTalvitecSystem(sim).value;
        ConcreteSimulator.getInspector(sim).engine.submit(() -> {
            Object result;
            try {
                result = Server.concreteSuccessor(system, state, edges, delay);
            } catch (RuntimeException e) {
                result = e.getMessage();
            }
            Object r = result;
            EventQueue.invokeLater(() -> done(system, edges, delay, r));
        });
    }

    private void done(TalvitecSystem system, SystemEdgeSelect[] edges, BigDecimal delay, Object result) {
        // A result for a system replaced meanwhile is dropped.
        if (ConcreteSimulator.getTalvitecSystem(sim).value != system) return;
        if (result instanceof ConcreteSuccessor) {
            sim.applySuccessor(delay, edges, (ConcreteSuccessor) result);
        } else {
            ConcreteSimulator.toggleSimulation(sim, null);
            Main.infoError.show(SimulatorBase.locale.getString("s_updateThread_cannotEvaluateMessage") + "\n" + result);
        }
        ConcreteSimulator.setUpdated(sim, true);
        ConcreteSimulator.requestUpdate(sim);
    }
}
