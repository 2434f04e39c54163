package editor;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A trace as list rows: row 2k is state k, row 2k+1 the record leading to state k+1. records[0] is
 * a pseudo record (no edges) whose target is the initial state.
 */
public class TraceModel extends AbstractListModel {
    public final ArrayList records = new ArrayList();

    public static boolean isStateIndex(int row) {
        return row % 2 == 0;
    }

    /** False for -1 (no selection). */
    public static boolean isRecordIndex(int row) {
        return row % 2 == 1;
    }

    @Override
    public int getSize() {
        return records.isEmpty() ? 0 : 2 * records.size() - 1;
    }

    @Override
    public Object getElementAt(int row) {
        return isStateIndex(row) ? getTarget(records.get(row / 2)) : records.get(row / 2 + 1);
    }

    public static Object getTarget(Object record) {
        return record instanceof SymbolicTransition ? ((SymbolicTransition) record).getTarget()
                : ((ConcreteTransitionRecord) record).getTarget();
    }

    public static SystemEdgeSelect[] getEdges(Object record) {
        return record instanceof SymbolicTransition ? ((SymbolicTransition) record).getEdges()
                : ((ConcreteTransitionRecord) record).getEdges();
    }

    /** Cuts the trace after state row `row` and appends the record and its target. */
    public void insertRecord(int row, Object record) {
        replace(row / 2 + 1, List.of(record));
    }

    /** The records as they are; null empties the trace. */
    public void setTrace(Collection list) {
        replace(0, list == null ? List.of() : list);
    }

    /** Replaces the records from index `from` on by `tail`. */
    protected void replace(int from, Collection tail) {
        int row = Math.max(0, 2 * from - 1), size = getSize();
        records.subList(from, records.size()).clear();
        if (size > row) fireIntervalRemoved(this, row, size - 1);
        records.addAll(tail);
        if (getSize() > row) fireIntervalAdded(this, row, getSize() - 1);
    }
}
