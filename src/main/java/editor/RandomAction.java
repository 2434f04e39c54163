/*
 * One button for both starting and stopping random simulation. The symbolic simulator counts as
 * running while it has a caller: a press then stops its auto-stepping, otherwise it starts random
 * stepping. The concrete simulator passes its random runnable to toggleSimulation.
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class RandomAction extends SimulatorAction {
    public RandomAction(SimulatorBase simulator) {
        super("Random", "Take random transitions until stopped (R)", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (simulator instanceof SymbolicSimulator s) {
            if (SymbolicSimulator.getCaller(s) != null) SymbolicSimulator.stopAutoStepOf(s);
            else SymbolicSimulator.startRandom(s);
        } else {
            ConcreteSimulator c = (ConcreteSimulator) simulator;
            ConcreteSimulator.toggleSimulation(c, ConcreteSimulator.getSimulateRandomRunnable(c));
        }
    }
}
