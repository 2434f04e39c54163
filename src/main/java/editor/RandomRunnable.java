package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.math.BigDecimal;

/**
 * Random simulation: fires the transition the simulator chose at random, with its random delay;
 * the next delay is chosen when the step is done. Nothing is selected while it is computed.
 */
public class RandomRunnable implements Runnable {
    private final ConcreteSimulator sim;

    public RandomRunnable(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void run() {
        if (ConcreteSimulator.getChoiceViewModel(sim).selectedIndex >= 0 && ConcreteSimulator.getCurrentState(sim) != null) {
            sim.fireTransition();
            sim.setDelay(BigDecimal.ZERO);
        }
    }
}
