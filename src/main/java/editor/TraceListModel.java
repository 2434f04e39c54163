package editor;

import com.talvitec.engine.TraceWriter;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The symbolic simulator's trace of SymbolicTransitions. */
public class TraceListModel extends TraceModel {
    /** Unused by the trace itself; the simulator keeps it null. */
    public CoverageStatistics coverage;
    private CoverageRegistry registry;

    public static boolean isInitialRow(int row) {
        return row == 0;
    }

    public void setRegistry(CoverageRegistry registry) {
        this.registry = registry;
    }

    /** The transition on a step row, or the one leading into a state row (row 0: the pseudo transition). */
    public SymbolicTransition getTransition(int row) {
        return (SymbolicTransition) records.get(isRecordIndex(row) ? row / 2 + 1 : row / 2);
    }

    /** True for the last row, the state the next step is taken from. */
    public boolean isPending(int row) {
        return row == getSize() - 1;
    }

    /** Cuts the trace after state row `row` and appends the transition and its target. */
    public void replaceTransition(int row, SymbolicTransition transition) {
        insertRecord(row, transition);
    }

    /** Takes the list as the records, as the parser gives it (the first is the pseudo transition). */
    public void load(ArrayList transitions, int loop) {
        // A new trace counts its coverage afresh.
        registry.clear();
        setTrace(transitions);
    }

    public void setInitialState(SymbolicState state) {
        registry.clear();
        setTrace(state == null ? null : List.of(new SymbolicTransition(null, new SystemEdgeSelect[0], state)));
    }

    public void writeTo(OutputStream out) throws IOException {
        TraceWriter.write(out, records);
    }
}
