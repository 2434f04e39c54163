package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

/** Starts or stops automatic time: time moves forward along the trace to its end (P). */
public class ToggleAutomaticTimeAction extends SimulatorAction {
    public ToggleAutomaticTimeAction(ConcreteSimulator sim) {
        super("Play", "Automatic time (P)", sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConcreteSimulator sim = (ConcreteSimulator) simulator;
        ConcreteSimulator.toggleSimulation(sim, ConcreteSimulator.getSimulateTraceRunnable(sim));
    }
}
