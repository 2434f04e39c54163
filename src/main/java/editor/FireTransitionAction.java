package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

/**
 * Fires the selected transition after the delay (Enter); disabled and refused while its window
 * leaves out the delay. The next step starts at delay 0.
 */
public class FireTransitionAction extends SimulatorAction {
    public FireTransitionAction(ConcreteSimulator sim) {
        super("Fire", "Fire the selected transition (Enter)", sim);
    }

    @Override
    public void setEnabled(boolean enabled) {
        ChoiceViewModel model = ConcreteSimulator.getChoiceViewModel((ConcreteSimulator) simulator);
        super.setEnabled(enabled && model.isEnabled(model.selectedIndex));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConcreteSimulator sim = (ConcreteSimulator) simulator;
        ChoiceViewModel model = ConcreteSimulator.getChoiceViewModel(sim);
        if (model.selectedIndex >= 0 && model.isEnabled(model.selectedIndex)) {
            sim.fireTransition();
            sim.setDelay(BigDecimal.ZERO);
        }
    }
}
