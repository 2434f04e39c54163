/*
 * Bound to the concrete simulator: each firing passes BigDecimal.ZERO to setDelay, the same call
 * RandomRunnable makes after firing a transition.
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

/** Sets the delay back to 0. */
public class ResetDelayAction extends SimulatorAction {
    public ResetDelayAction(ConcreteSimulator sim) {
        super("Reset delay", null, sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((ConcreteSimulator) simulator).setDelay(BigDecimal.ZERO);
    }
}
