package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Starts or stops automatic time: time moves forward along the trace to its end (P). */
public class ToggleAutomaticTimeAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public ToggleAutomaticTimeAction(ConcreteSimulator sim) {
        super("Play");
        putValue(SHORT_DESCRIPTION, "Automatic time (P)");
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConcreteSimulator.toggleSimulation(sim, ConcreteSimulator.getSimulateTraceRunnable(sim));
    }
}
