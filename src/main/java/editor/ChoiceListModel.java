/*
 * Swing list model over a raw list of transitions. The list component reads the size and the
 * elements through the AbstractListModel methods, while get and indexOf give typed access.
 */
package editor;

import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/** The transitions enabled in the shown state. */
public class ChoiceListModel extends AbstractListModel {
    public final ArrayList transitions;

    public ChoiceListModel(ArrayList transitions) {
        this.transitions = transitions;
    }

    @Override
    public int getSize() {
        return transitions.size();
    }

    @Override
    public Object getElementAt(int index) {
        return transitions.get(index);
    }

    /**
     * Throws ClassCastException if the list holds anything but a SymbolicTransition.
     */
    public SymbolicTransition get(int index) {
        return (SymbolicTransition) transitions.get(index);
    }

    /** Transitions are equal when their edges are. */
    public int indexOf(SymbolicTransition transition) {
        // Returns -1 when no element has the same edges.
        return transitions.indexOf(transition);
    }
}
