/*
 * Each time the slider moves, any running replay or random run (the simulator's caller) is given
 * the simulator's current step delay. With no caller, nothing happens.
 */
package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A running replay or random run takes the slider's new speed. */
public class SliderChangeListener implements ChangeListener {
    private final SymbolicSimulator simulator;

    public SliderChangeListener(SymbolicSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (SymbolicSimulator.getCaller(simulator) != null) {
            SymbolicSimulator.getCaller(simulator).setDelay(SymbolicSimulator.getStepDelay(simulator));
        }
    }
}
