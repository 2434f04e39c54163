package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Each tick of the random timer takes a random transition. */
public class RandomTimerListener implements ActionListener {
    private final SymbolicSimulator simulator;

    /** The byte is unused. */
    public RandomTimerListener(SymbolicSimulator simulator, byte unused) {
        this.simulator = simulator;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator.requestRandomStep(simulator, true);
        SymbolicSimulator.triggerUpdate(simulator);
    }
}
