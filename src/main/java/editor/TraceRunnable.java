/*
 * Advances automatic time by one spinner step per run, up to the time of the trace's last state. A
 * step that would reach or pass that time seeks exactly to it and switches the simulation off.
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.concrete.ConcreteState;

import java.math.BigDecimal;

/** Automatic time: one spinner step forward along the trace; at its end it stops. */
public class TraceRunnable implements Runnable {
    private final ConcreteSimulator sim;

    public TraceRunnable(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void run() {
        TraceModel trace = ConcreteSimulator.getTraceModel(sim);
        // A trace of n records has 2n-1 rows, so the last row is always a state row.
        BigDecimal end = ((ConcreteState) trace.getElementAt(trace.getSize() - 1)).getTime();
        BigDecimal time = sim.getCurrentTime().add(ConcreteSimulator.getSpinnerStepSize(sim));
        if (time.compareTo(end) < 0) {
            sim.seekToTime(time);
        } else {
            sim.seekToTime(end);
            ConcreteSimulator.toggleSimulation(sim, null);
        }
    }
}
