/*
 * Checks how TraceListModel maps list rows onto a trace of alternating states and steps, and which
 * ListDataEvents it fires when a step is replaced. Each test builds a fresh model with a
 * CoverageRegistry and feeds it the states and transitions built in the constructor.
 */
package editor;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

/** The row arithmetic of the trace: row 2k is state k, row 2k+1 the step into state k+1. */
class TraceListModelTest {
    /**
     * Four states and four chained transitions: t[i] goes from s[i-1] to s[i], and t[0] has a null
     * source, like the step into the initial state.
     */
    private final SymbolicState[] s = new SymbolicState[4];
    private final SymbolicTransition[] t = new SymbolicTransition[4];

    TraceListModelTest() {
        for (int i = 0; i < 4; i++) {
            // The states carry no content; the assertions compare them only by identity.
            s[i] = new SymbolicState(null, null, null);
            // Distinct edge arrays, so the transitions differ.
            t[i] = new SymbolicTransition(i == 0 ? null : s[i - 1], new SystemEdgeSelect[i], s[i]);
        }
    }

    @Test
    void rowsAlternateStatesAndSteps() {
        TraceListModel m = new TraceListModel();
        m.setRegistry(new CoverageRegistry());
        assertEquals(0, m.getSize());
        m.setInitialState(s[0]);
        assertEquals(1, m.getSize());
        assertSame(s[0], m.getElementAt(0));
        assertEquals(0, m.getTransition(0).getEdges().length, "row 0: the pseudo transition");
        // Four records load as 2 * 4 - 1 = 7 rows: states 0 to 3 on rows 0, 2, 4 and 6, and the
        // steps t[1] to t[3] on rows 1, 3 and 5.
        m.load(new ArrayList(List.of(t)), 0);
        assertEquals(7, m.getSize());
        assertSame(s[2], m.getElementAt(4));
        assertSame(t[3], m.getElementAt(5));
        assertSame(t[2], m.getTransition(3), "a step row: its own step");
        assertSame(t[2], m.getTransition(4), "a state row: the step into it");
        // The test expects the last row (state 3, row 6) to be pending, and the step row before it
        // not to be.
        assertTrue(m.isPending(6) && !m.isPending(5));
        assertTrue(TraceModel.isRecordIndex(5) && TraceModel.isStateIndex(4));
        // An index of -1 is what a list with no selection reports.
        assertFalse(TraceModel.isRecordIndex(-1) || TraceModel.isStateIndex(-1), "no selection");
    }

    @Test
    void replacingCutsAfterTheStateRow() {
        TraceListModel m = new TraceListModel();
        m.setRegistry(new CoverageRegistry());
        m.load(new ArrayList(List.of(t)), 0);
        ArrayList<String> events = new ArrayList<>();
        m.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                events.add("+" + e.getIndex0() + "-" + e.getIndex1());
            }

            public void intervalRemoved(ListDataEvent e) {
                events.add("-" + e.getIndex0() + "-" + e.getIndex1());
            }

            public void contentsChanged(ListDataEvent e) {
            }
        });
        SymbolicTransition other = new SymbolicTransition(s[1], new SystemEdgeSelect[5], s[3]);
        // Row 2 is state 1, so the cut keeps t[0] and t[1], removes rows 3 to 6, and then adds the
        // new step and its target s[3] as rows 3 and 4.
        m.replaceTransition(2, other);
        assertEquals(List.of(t[0], t[1], other), m.records);
        assertEquals(List.of("-3-6", "+3-4"), events);
        // A null initial state empties the model.
        m.setInitialState(null);
        assertEquals(0, m.getSize());
    }
}
