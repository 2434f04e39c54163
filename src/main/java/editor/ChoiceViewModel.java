package editor;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;

import java.math.BigDecimal;
import java.util.Arrays;

import javax.swing.event.EventListenerList;

/** The transitions of the current state, the selected one and the delay before it. */
public class ChoiceViewModel {
    public final EventListenerList listenerList = new EventListenerList();
    public ConcreteTransition[] transitions = new ConcreteTransition[0];
    public int selectedIndex = -1;
    public BigDecimal delay = BigDecimal.ZERO;
    /** How long the current state may delay; null: no state yet. */
    public Limit invariant;

    public void addListener(SimulatorListener listener) {
        listenerList.add(SimulatorListener.class, listener);
    }

    public void setTransitions(ConcreteTransition[] transitions) {
        this.transitions = transitions;
        selectedIndex = -1;
        fire(1);
        fire(2);
    }

    public void setInvariant(Limit invariant) {
        this.invariant = invariant;
    }

    /** A selected transition whose window leaves out the new delay is deselected. */
    public void setDelay(BigDecimal delay) {
        this.delay = delay;
        if (selectedIndex >= 0 && !isEnabled(selectedIndex)) clearSelection();
        fire(0);
    }

    /** Selects the transition with these edges (whatever the delay), or none. */
    public void selectEdges(SystemEdgeSelect[] edges) {
        selectedIndex = -1;
        for (int i = 0; i < transitions.length; i++) {
            if (Arrays.equals(transitions[i].getEdges(), edges)) selectedIndex = i;
        }
        fire(2);
    }

    /** Selects transition i if it may be taken at the current delay. */
    public void select(int i) {
        if (isEnabled(i)) {
            selectedIndex = i;
            fire(2);
        }
    }

    public void clearSelection() {
        selectedIndex = -1;
        fire(2);
    }

    /** Whether the window of transition i holds the delay (so it is not empty). */
    public boolean isEnabled(int i) {
        return inside(transitions[i].getStartSelect(), transitions[i].getEndSelect(), delay);
    }

    public static boolean inside(Limit low, Limit high, BigDecimal value) {
        int c = value.compareTo(low.getValue());
        if (c < 0 || c == 0 && low.isStrict()) return false;
        if (high == null || high.getValue() == null) return true;
        c = value.compareTo(high.getValue());
        return c < 0 || c == 0 && !high.isStrict();
    }

    private void fire(int what) {
        for (SimulatorListener l : listenerList.getListeners(SimulatorListener.class)) {
            if (what == 0) l.delayChanged();
            else if (what == 1) l.transitionsChanged();
            else l.selectionChanged();
            l.choiceChanged(this);
        }
    }
}
