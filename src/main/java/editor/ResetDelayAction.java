package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;

/** Sets the delay back to 0. */
public class ResetDelayAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public ResetDelayAction(ConcreteSimulator sim) {
        super("Reset delay");
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.setDelay(BigDecimal.ZERO);
    }
}
