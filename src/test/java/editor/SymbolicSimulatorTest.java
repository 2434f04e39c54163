/*
 * Drives the simulator tab of a SystemInspector built on examples/model.xml through its Swing
 * actions, and checks the trace, choices, variable rows, message chart, coverage colours and trace
 * save/load. Each test starts from a fresh document and inspector built on the event thread, with
 * tab 1 selected. act runs an action on the event thread and then settle waits for the inspector's
 * engine and the event queue, so every assertion sees the work the action queued. Internal state
 * is read through static accessors of SymbolicSimulator.
 */
package editor;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.engine.Parser;
import com.talvitec.gui.ErrorDialog;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.io2.DocumentReader;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.stream.IntStream;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of the Simulator tab on the README's example model, as SystemInspector builds it. */
class SymbolicSimulatorTest {
    private Document document;
    private SystemInspector inspector;
    private SymbolicSimulator sim;
    /**
     * The first edge of the first template; its highlighting and coverage colour are checked.
     */
    private Edge sync;

    @BeforeEach
    void open() throws Exception {
        // The path is resolved against the working directory, so tests must run from the project
        // root.
        document = DocumentReader.read(new File("examples/model.xml"));
        sync = document.templates.get(0).get(Edge.class).get(0);
        edt(() -> {
            inspector = new SystemInspector(document, new JPanel());
            // Tab 1 of the inspector is taken to be the SymbolicSimulator; the cast fails
            // otherwise.
            sim = (SymbolicSimulator) inspector.getComponentAt(1);
            inspector.setSelectedIndex(1);
        });
        settle(inspector);
    }

    static void edt(Runnable r) throws Exception {
        // invokeAndWait blocks until r has run on the event thread, and wraps anything r throws.
        EventQueue.invokeAndWait(r);
    }

    /** Lets the engine and the event thread finish what is queued. */
    static void settle(SystemInspector inspector) throws Exception {
        // Each round waits for a no-op engine task and then a no-op on the event thread. Ten
        // rounds leave room for chains in which one side hands work to the other.
        for (int i = 0; i < 10; i++) {
            inspector.engine.submit(() -> { }).get();
            edt(() -> { });
        }
    }

    private void act(javax.swing.Action action) throws Exception {
        // The action gets a null event, so it must not read its ActionEvent.
        edt(() -> action.actionPerformed(null));
        settle(inspector);
    }

    private TraceListModel trace() {
        return SymbolicSimulator.getTraceListModel(sim);
    }

    private int row() {
        return SymbolicSimulator.getLeadSelectionIndex(sim);
    }

    private ProcessDisplayPanel panel(int i) {
        return SymbolicSimulator.getProcessDisplayPanels(sim)[i];
    }

    private boolean at(int process, String location) {
        // True when the process's view marks a Location of that name.
        return panel(process).view.marked.stream().anyMatch(e -> e instanceof Location && ((Location) e).name.equals(location));
    }

    @Test
    void showsInitialStateAndSteps() throws Exception {
        // At the start there is one trace row, P is at idle, Q is at wait and there is one choice.
        assertEquals(1, trace().getSize());
        assertTrue(at(0, "idle") && at(1, "wait"));
        assertEquals(1, SymbolicSimulator.getChoices(sim).getSize());
        assertEquals(6, sim.variablesTree.getRowCount(), "x, y and the zone");
        // On the last row a choice is preselected, its edges highlighted.
        assertTrue(panel(0).view.marked.contains(sync));
        act(sim.stepAction);
        // One step grows the trace from 1 to 3 rows and selects the last row, index 2.
        assertEquals(3, trace().getSize());
        assertEquals(2, row());
        assertTrue(at(0, "busy") && at(1, "got"));
        assertFalse(panel(0).view.marked.contains(sync));
    }

    @Test
    void navigatesTheTraceAndTheChoices() throws Exception {
        act(sim.stepAction);
        act(sim.stepAction);
        // Two steps give 1 + 2 + 2 = 5 rows, so the last index is 4 and prev lands on 3.
        assertEquals(5, trace().getSize());
        act(sim.prevAction);
        assertEquals(3, row());
        act(sim.firstAction);
        assertEquals(0, row());
        act(sim.nextAction);
        assertEquals(1, row());
        act(sim.lastAction);
        assertEquals(4, row());
        // Row 2, [P.busy, Q.got], has three choices.
        act(sim.prevAction);
        act(sim.prevAction);
        // Choice 0 is set so that selectNext has a next item to move to.
        edt(() -> SymbolicSimulator.getChoiceList(sim).setSelectedIndex(0));
        act(sim.selectNextAction);
        assertEquals(1, SymbolicSimulator.getChoiceList(sim).getSelectedIndex());
        act(sim.selectPrevAction);
        assertEquals(0, SymbolicSimulator.getChoiceList(sim).getSelectedIndex());
    }

    @Test
    void steppingFromAnEarlierRowAsksBeforeOverwriting() throws Exception {
        act(sim.stepAction);
        // With row 0 selected below the last row, a step would overwrite later rows, so the
        // simulator asks first.
        act(sim.firstAction);
        edt(() -> SymbolicSimulator.getChoiceList(sim).setSelectedIndex(0));
        // This copy is compared after both questions are refused.
        ArrayList before = new ArrayList(trace().records);
        ArrayList<String> asked = new ArrayList<>();
        // A one-element array lets the anonymous dialog record into it.
        boolean[] running = {false};
        // The global dialog is swapped for one that always answers no, and the finally block puts
        // it back so other tests see the real one.
        ErrorDialog answer = Main.choiceError;
        Main.choiceError = new ErrorDialog() {
            @Override
            public boolean confirm(String question) {
                asked.add(question);
                // Records whether the random timer was already running while the question was
                // open.
                running[0] |= SymbolicSimulator.getCaller(sim) != null && SymbolicSimulator.getCaller(sim).isRunning();
                return false;
            }
        };
        try {
            act(sim.stepAction);
            run(sim.randomAction);
        } finally {
            Main.choiceError = answer;
        }
        // The random timer waits while the question is open.
        assertFalse(running[0]);
        // One question comes from the step and one from the random run; both refusals leave the
        // trace as it was.
        assertEquals(2, asked.size());
        assertEquals(before, trace().records);
    }

    /** Runs an action that starts a timer and waits until the timer stops, or stops it after 1 s. */
    private void run(javax.swing.Action action) throws Exception {
        edt(() -> sim.slider.setValue(60));
        act(action);
        // The verifier stays disabled while a timer drives the simulator.
        assertFalse(inspector.verifier.isEnabled());
        // Polls up to 40 times with 50 ms sleeps, which is at least 2 s of sleeping, before
        // toggleAction stops a timer that is still running.
        for (int i = 0; i < 40 && SymbolicSimulator.getCaller(sim) != null; i++) {
            Thread.sleep(50);
            settle(inspector);
        }
        if (SymbolicSimulator.getCaller(sim) != null) act(sim.toggleAction);
        assertNull(SymbolicSimulator.getCaller(sim));
        // Once the timer is gone, caller is null and the verifier is enabled again.
        assertTrue(inspector.verifier.isEnabled());
    }

    @Test
    void replaysToTheEndAndRandomRunsUntilStopped() throws Exception {
        act(sim.stepAction);
        act(sim.stepAction);
        act(sim.firstAction);
        run(sim.replayAction);
        // Replay from row 0 runs through the trace to its last row, index 4 of 5.
        assertEquals(4, row());
        // Random started at Slow, then the slider at Fast: the timer restarts after a step at Fast.
        edt(() -> sim.slider.setValue(120));
        act(sim.randomAction);
        edt(() -> sim.slider.setValue(60));
        Timer caller = SymbolicSimulator.getCaller(sim);
        // One tick of the timer by hand, as it would come.
        edt(() -> caller.getActionListeners()[0].actionPerformed(null));
        settle(inspector);
        // After a tick at the new slider value, the timer's initial delay is 64.
        assertEquals(64, caller.getInitialDelay());
        act(sim.randomAction);
        run(sim.randomAction);
        // The random run adds rows beyond the 5 left by replay, and nextAction is enabled after it
        // stops.
        assertTrue(trace().getSize() > 5);
        assertTrue(sim.nextAction.isEnabled());
    }

    @Test
    void savedTraceLoadsBackTheSame() throws Exception {
        act(sim.stepAction);
        act(sim.stepAction);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The two steps' 5 rows are saved before the selection and choice are changed, so the load
        // has something to restore.
        trace().writeTo(out);
        ArrayList saved = new ArrayList(trace().records);
        act(sim.firstAction);
        act(sim.selectNextAction);
        // The saved bytes are parsed back as an XTR trace against the same compiled system.
        ArrayList loaded = new Parser(new ByteArrayInputStream(out.toByteArray()))
                .parseXTRTrace((TalvitecSystem) inspector.system.value);
        edt(() -> sim.loadTrace(loaded, 0));
        settle(inspector);
        assertEquals(saved, trace().records);
        // After loading, the records equal the saved ones and the last row, 4, is selected.
        assertEquals(4, row());
    }

    /** The rows of the Variables panel. */
    private String rows() {
        // Each row is shown by the toString of the last component of its tree path.
        return IntStream.range(0, sim.variablesTree.getRowCount()).mapToObj(i -> "" + sim.variablesTree.getPathForRow(i).getLastPathComponent()).toList().toString();
    }

    @Test
    void viewsTheFullZoneAndTheChosenProcesses() throws Exception {
        act(sim.stepAction);
        // P: busy -> idle: c >= 2 cuts the zone before c is reset; Q's invariant d <= 3 bounds it after.
        edt(() -> SymbolicSimulator.getChoiceList(sim).setSelectedIndex(0));
        act(sim.stepAction);
        assertEquals("[x = 1, y = 0, c >= 0, c - d <= -2, d <= 3]", rows());
        // viewFullDBMAction toggles: the first call adds the derived bounds, and the second
        // returns to the 5 rows of the reduced form.
        act(sim.viewFullDBMAction);
        assertEquals("[x = 1, y = 0, c >= 0, d >= 2, c <= 1, c - d <= -2, d <= 3, d - c <= 3]", rows());
        act(sim.viewFullDBMAction);
        assertEquals(5, sim.variablesTree.getRowCount());
        // Only Q's panel stays visible.
        edt(() -> sim.setProcessesVisible(new boolean[] {false, true}));
        assertFalse(panel(0).isVisible());
        assertTrue(panel(1).isVisible());
    }

    @Test
    void chartFollowsTheTraceAndExportsTheSelection() throws Exception {
        MscPanel msc = SymbolicSimulator.getMsc(sim);
        int width = msc.chart.getChartWidth();
        act(sim.stepAction);
        // Each step widens the chart.
        assertTrue(msc.chart.getChartWidth() > width);
        // The arrow of the synchronisation a, from P's lifeline down to Q's.
        assertEquals(0, msc.chart.getImage(false).getRGB(msc.chart.getX(1), 90) & 0xffffff);
        act(sim.firstAction);
        // With row 0 selected, the image of the selection alone is narrower than the full chart.
        assertTrue(msc.chart.getImage(true).getWidth() < msc.chart.getImage(false).getWidth());
        // The last state alone: the arrow of the step into it stays out of the part.
        act(sim.lastAction);
        BufferedImage part = msc.chart.getImage(true);
        // Along y = 100, from P's lifeline to the right edge of the part, no pixel is black.
        for (int x = msc.chart.getX(0); x < part.getWidth(); x++) assertNotEquals(0, part.getRGB(x, 100) & 0xffffff);
    }

    @Test
    void marksVisitedEdgesForwardAndBack() throws Exception {
        act(sim.markVisitedAction);
        // markVisitedAction selects the inspector's markVisited toggle and enables the coverage
        // action.
        assertTrue(inspector.markVisited.isSelected());
        assertTrue(sim.coverageAction.isEnabled());
        act(sim.stepAction);
        assertEquals(ProcessCoverage.VISITED, panel(0).view.colours.get(sync));
        CoverageStatistics statistics = new CoverageStatistics((TalvitecSystem) inspector.system.value);
        statistics.covered.addAll(SymbolicSimulator.getCovRegistry(sim).visits.keySet());
        // The edges in the coverage registry feed the statistics, which report 2 of 6 edges
        // covered.
        assertTrue(statistics.format().startsWith("Edges covered: 2 of 6"));
        act(sim.firstAction);
        // At row 0 no edge is coloured, so the colours follow the selected row.
        assertTrue(panel(0).view.colours.isEmpty());
        act(sim.lastAction);
        act(sim.markVisitedAction);
        // The second markVisitedAction turns marking off and clears the colours.
        assertTrue(panel(0).view.colours.isEmpty());
    }

    @Test
    void aChangedModelResetsTheSimulator() throws Exception {
        act(sim.stepAction);
        // The system line is changed while another tab is selected; returning to tab 1 rebuilds
        // the simulator with Q as the only process.
        edt(() -> inspector.setSelectedIndex(0));
        document.system = "Q";
        edt(() -> inspector.setSelectedIndex(1));
        settle(inspector);
        assertEquals(1, SymbolicSimulator.getProcessDisplayPanels(sim).length);
        assertEquals(1, trace().getSize());
        assertTrue(at(0, "wait"));
    }
}
