/*
 * Turns a double click on the choice list into the simulator's own step action, choosing the
 * action by the simulator's concrete type.
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on a choice takes it. */
public class ChoiceMouseListener extends MouseAdapter {
    private final SimulatorBase simulator;

    public ChoiceMouseListener(SimulatorBase simulator) {
        this.simulator = simulator;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2) return;
        // A disabled action is left alone, and an enabled one is run directly with a null event;
        // any other simulator type is ignored.
        if (simulator instanceof SymbolicSimulator s && s.stepAction.isEnabled()) s.stepAction.actionPerformed(null);
        else if (simulator instanceof ConcreteSimulator c && c.fireTransitionAction.isEnabled()) c.fireTransitionAction.actionPerformed(null);
    }
}
