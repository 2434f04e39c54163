package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

/** While a replay runs its button stops it, as Space does. */
public class ReplayAction extends ToggleAction {
    public ReplayAction(SymbolicSimulator simulator) {
        super("Replay", "Replay the trace (P)", simulator);
    }
}
