/*
 * Drives the Yggdrasil tab of a SystemInspector end to end on examples/model.xml. Traces are
 * generated with each mix of the query, depth and single switches. The tests then check that bad
 * input shows up as a list row, that selecting a row shows its coverage, that a double click loads
 * a trace into the Simulator tab, that output writes .xtr files which parse back, and that a model
 * change regenerates the list. All Swing work goes through edt, so each assertion sees a finished
 * generation.
 */
package editor;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.engine.Parser;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.core2.Document;
import com.talvitec.model.io2.DocumentReader;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;
import com.talvitec.server.Server;

import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YggdrasilTest {
    /**
     * Rebuilt by setUp before each test, so no generated rows carry over between tests.
     */
    Document doc;
    SystemInspector si;
    Yggdrasil y;
    TalvitecSystem sys;

    @BeforeEach
    void setUp() throws Exception {
        // The path is relative, so the tests must run from the project root.
        doc = DocumentReader.read(new File("examples/model.xml"));
        EventQueue.invokeAndWait(() -> si = new SystemInspector(doc, new JPanel()));
        y = si.verifier;
        // Leaving the Editor compiles the model, and the new system starts a generation.
        edt(() -> si.setSelectedComponent(y));
        // Read after the tab switch, because the compiled system only exists once leaving the
        // editor has compiled the model.
        sys = (TalvitecSystem) si.system.value;
    }

    /** Runs r on the event thread, then waits until the engine and the event thread are idle. */
    void edt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
        // Waiting here is what lets callers read the trace model right after a generate action.
        SymbolicSimulatorTest.settle(si);
    }

    /**
     * Sets the three switches and the depth text, then fires the generate action with a null
     * event. Every run must end with the "Total Coverage: " row, which this checks before
     * returning a snapshot of the rows.
     */
    List<Object> generate(boolean query, boolean depth, boolean single, String steps) throws Exception {
        edt(() -> {
            y.doQuery.setSelected(query);
            y.doDepth.setSelected(depth);
            y.doSingle.setSelected(single);
            y.depth.setText(steps);
            y.generateAction.actionPerformed(null);
        });
        List<Object> rows = List.of(y.traceModel.toArray());
        assertTrue(rows.get(rows.size() - 1).toString().startsWith("Total Coverage: "));
        return rows;
    }

    static long traces(List<Object> rows) {
        // Only TraceResult rows count; message and total rows are other objects.
        return rows.stream().filter(r -> r instanceof TraceResult).count();
    }

    @Test
    void eachSwitchGeneratesTracesAndTotal() throws Exception {
        List<Object> rows = generate(true, false, false, "5");
        assertEquals(1, traces(rows));
        TraceResult q = (TraceResult) rows.get(0);
        // The query trace holds transitions, and its last target must satisfy the first query.
        SymbolicTransition last = (SymbolicTransition) q.trace.get(q.trace.size() - 1);
        assertTrue(Server.satisfies(sys, last.getTarget(), doc.queries.get(0)));
        assertTrue(traces(generate(false, true, false, "5")) > 0);
        assertTrue(traces(generate(false, false, true, "5")) > 0);
        // every edge of the example is reachable
        assertTrue(y.testGenerator.totalCoverage.format().startsWith("Edges covered: 6 of 6"));
        // With all three switches on, at least two traces are expected.
        assertTrue(traces(generate(true, true, true, "5")) >= 2);
    }

    @Test
    void badInputIsReportedInTheList() throws Exception {
        List<Object> rows;
        // A depth of zero and a non-number both give a "Depth traces skipped" row instead of any
        // trace.
        for (String steps : new String[] {"0", "x"}) {
            rows = generate(false, true, false, steps);
            assertEquals(0, traces(rows));
            assertTrue(rows.get(0).toString().startsWith("Depth traces skipped"));
        }
        // The first query becomes unparseable and a valid one is added, so the error row must not
        // stop the second query's trace.
        doc.queries.set(0, "E<> x ==");
        doc.queries.add("E<> Q.got");
        rows = generate(true, false, false, "5");
        assertTrue(rows.get(0).toString().startsWith("Error: "));
        assertInstanceOf(TraceResult.class, rows.get(1), "the good query beside it");
        // This query parses but is never met, which yields a plain string row.
        doc.queries.set(0, "E<> x == 7");
        assertEquals("Query not satisfied: E<> x == 7", generate(true, false, false, "5").get(0));
    }

    @Test
    void selectingARowShowsItsCoverage() throws Exception {
        List<Object> rows = generate(true, true, true, "5");
        // The first JList in the tab is the trace list, and the first JTextArea is the coverage
        // text.
        JList list = EditorTest.find(y, JList.class, new ArrayList<>()).get(0);
        JTextArea text = EditorTest.find(y, JTextArea.class, new ArrayList<>()).get(0);
        edt(() -> list.setSelectedIndex(0));
        assertEquals(((TraceResult) rows.get(0)).coverage.format(), text.getText());
        // The last row is the total, which shows the generator's total coverage.
        edt(() -> list.setSelectedIndex(rows.size() - 1));
        assertEquals(y.testGenerator.totalCoverage.format(), text.getText());
    }

    @Test
    void doubleClickLoadsTraceIntoSimulator() throws Exception {
        List<Object> rows = generate(true, false, false, "5");
        JList list = EditorTest.find(y, JList.class, new ArrayList<>()).get(0);
        edt(() -> {
            list.setSelectedIndex(0);
            // The MouseEvent has a click count of 2 at (5, 5) and is dispatched directly, so no
            // real mouse is needed.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        SymbolicSimulator sim = (SymbolicSimulator) si.getComponentAt(si.indexOfTab("Simulator"));
        assertEquals(sim, si.getSelectedComponent());
        // A trace of n transitions shows as n states plus n - 1 steps, which is 2n - 1 rows in the
        // simulator's list.
        assertEquals(2 * ((TraceResult) rows.get(0)).trace.size() - 1, SymbolicSimulator.getTraceListModel(sim).getSize());
    }

    @Test
    void outputWritesReadableTraceFiles(@TempDir Path dir) throws Exception {
        List<Object> rows = generate(true, true, true, "5");
        // Index 1 is taken as the output location field.
        JTextField location = EditorTest.find(y, JTextField.class, new ArrayList<>()).get(1);
        File out = dir.resolve("cases").toFile();
        edt(() -> {
            location.setText(out.getPath());
            y.outputAction.actionPerformed(null);
        });
        int n = 0;
        for (Object row : rows) {
            if (!(row instanceof TraceResult)) continue;
            // Files are numbered from 1 in the order the TraceResult rows appear, so the
            // pre-increment gives testcase1.xtr first.
            try (FileInputStream in = new FileInputStream(new File(out, "testcase" + ++n + ".xtr"))) {
                assertEquals(((TraceResult) row).trace.size(), new Parser(in).parseXTRTrace(sys).size());
            }
        }
        // The directory holds exactly one file per trace.
        assertEquals(n, out.list().length);
        // A location that can't be made (missing parent, or a plain file) goes to the message dialog.
        location.setText(dir.resolve("no/such").toString());
        // In a headless run the message dialog throws HeadlessException, so the throw shows the
        // error path was taken.
        assertThrows(HeadlessException.class, () -> Yggdrasil.getOutputDirectory(y));
        location.setText(Files.createFile(dir.resolve("file")).toString());
        assertThrows(HeadlessException.class, () -> Yggdrasil.getOutputDirectory(y));
    }

    @Test
    void modelChangeClearsAndRegenerates() throws Exception {
        generate(true, false, false, "5");
        // Switching to tab 0 and back makes the inspector recompile, so the changed query replaces
        // the old rows with one trace and the total row.
        edt(() -> si.setSelectedIndex(0));
        doc.queries.set(0, "E<> Q.got");
        edt(() -> si.setSelectedComponent(y));
        assertEquals("Query 1: E<> Q.got (1 step)", y.traceModel.get(0).toString());
        assertEquals(2, y.traceModel.size());
    }
}
