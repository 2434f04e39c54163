/*
 * Flips the symbolic simulator's full-DBM flag, keeps the value the setter returns as the action's
 * selected state, and redraws the variables view. On any other simulator it does nothing.
 */
package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class ViewFullDBMAction extends SimulatorAction {
    public ViewFullDBMAction(SimulatorBase simulator) {
        super("Full DBM", "Show every constraint of the zone, or only those not implied by others", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (simulator instanceof SymbolicSimulator s) {
            putValue(SELECTED_KEY, SymbolicSimulator.setShowFullDBM(s, !SymbolicSimulator.isShowFullDBM(s)));
            SymbolicSimulator.refreshVariablesView(s);
        }
    }
}
