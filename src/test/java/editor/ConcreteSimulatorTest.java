/*
 * Drives the concrete simulator tab of an inspector built from the example model, doing all work
 * on the event thread and waiting for it with settle. Each test starts from a freshly compiled
 * initial state and fires transitions after chosen delays. It then checks the trace rows, the
 * current time and delay, the variable lines, which actions are enabled, the Gantt view, and
 * random delays against their windows.
 */
package editor;

import static editor.SymbolicSimulatorTest.edt;
import static editor.SymbolicSimulatorTest.settle;
import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.io2.DocumentReader;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.concrete.Limit;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of the Concrete Simulator tab on the README's example model, as SystemInspector builds it. */
class ConcreteSimulatorTest {
    private SystemInspector inspector;
    private ConcreteSimulator sim;

    @BeforeEach
    void open() throws Exception {
        var document = DocumentReader.read(new File("examples/model.xml"));
        edt(() -> {
            inspector = new SystemInspector(document, new JPanel());
            int tab = inspector.indexOfTab("Concrete Simulator");
            sim = (ConcreteSimulator) inspector.getComponentAt(tab);
            inspector.setSelectedIndex(tab);
        });
        // Waits for the compile and initial state that selecting the tab starts, so every test
        // begins from the initial state.
        settle(inspector);
    }


    private ChoiceViewModel choices() {
        return ConcreteSimulator.getChoiceViewModel(sim);
    }

    private TraceModel trace() {
        return ConcreteSimulator.getTraceModel(sim);
    }

    private int row() {
        return sim.getSelectedTraceIndex();
    }

    private String variables() {
        TreeNode root = (TreeNode) sim.variablesTree.getModel().getRoot();
        StringBuilder b = new StringBuilder();
        // Joins the variable lines, each followed by "; ", the form the assertions compare
        // against.
        for (int i = 0; i < root.getChildCount(); i++) b.append(root.getChildAt(i)).append("; ");
        return b.toString();
    }

    /** The delay (0) or the current time (1) spinner. */
    private JSpinner spinner(int k) {
        // Relies on the search order: the delay spinner is found first, then the time spinner.
        return EditorTest.find(sim, JSpinner.class, new ArrayList<>()).get(k);
    }

    private void act(Action action) throws Exception {
        edt(() -> action.actionPerformed(null));
        settle(inspector);
    }

    /** Selects the transition whose text holds `edge`. */
    private void select(String edge) throws Exception {
        edt(() -> {
            for (int i = 0; i < choices().transitions.length; i++) {
                // Every transition whose text contains edge is selected in turn, so the last match
                // wins.
                if (choices().transitions[i].toString().contains(edge)) choices().select(i);
            }
        });
        settle(inspector);
    }

    private void fire(String delay, String edge) throws Exception {
        // The delay is set before selecting, because a delay outside a transition's window
        // deselects it.
        edt(() -> sim.setDelay(dec(delay)));
        select(edge);
        act(sim.fireTransitionAction);
    }

    private static BigDecimal dec(String s) {
        return new BigDecimal(s);
    }

    @Test
    void showsInitialStateWithWindows() throws Exception {
        // One row: the trace holds only the pseudo record, shown as the initial state.
        assertEquals(1, trace().getSize());
        assertEquals(0, sim.getCurrentTime().signum());
        assertEquals("x = 0; y = 0; c = 0; d = 0; ", variables());
        assertEquals(1, choices().transitions.length);
        // At delay 0 the only choice lies outside its window, so selecting it is refused and
        // firing stays disabled.
        assertTrue(choices().transitions[0].toString().startsWith("[1, 5]"));
        edt(() -> choices().select(0));
        assertEquals(-1, choices().selectedIndex, "outside its window");
        assertFalse(sim.fireTransitionAction.isEnabled());
    }

    @Test
    void firesAfterTheDelay() throws Exception {
        edt(() -> spinner(0).setValue(dec("2")));
        settle(inspector);
        // Setting the delay spinner to 2 shows both clocks at 2 before any step is taken.
        assertEquals("x = 0; y = 0; c = 2; d = 2; ", variables());
        int width = sim.msc.chart.getChartWidth();
        fire("2", "idle -> busy");
        // One step gives three rows: state 0, the record, and state 1. The new state on row 2 is
        // selected, at time 2.
        assertEquals(3, trace().getSize());
        assertEquals(2, row());
        assertEquals(0, dec("2").compareTo(((ConcreteState) trace().getElementAt(2)).getTime()));
        assertEquals(0, dec("2").compareTo((BigDecimal) spinner(1).getValue()));
        assertEquals("x = 1; y = 0; c = 0; d = 0; ", variables());
        // The step makes the chart of sim.msc wider.
        assertTrue(sim.msc.chart.getChartWidth() > width);
        // Leaving the Editor again compiles and starts over from the initial state.
        edt(() -> inspector.setSelectedIndex(0));
        edt(() -> inspector.setSelectedIndex(inspector.indexOfTab("Concrete Simulator")));
        settle(inspector);
        assertEquals(1, trace().getSize());
        assertEquals("x = 0; y = 0; c = 0; d = 0; ", variables());
    }

    /** Next, Previous, First, Last; typing a time finds its state, also at a state's own time and past the last state. */
    @Test
    void movesAlongTheTrace() throws Exception {
        // Delays 1, 1.5 and 0.5 put the states at times 0, 1, 2.5 and 3, on rows 0, 2, 4 and 6.
        fire("1", "idle -> busy");
        fire("1.5", "point -> wait");
        fire("0.5", "busy -> idle");
        act(sim.firstAction);
        assertEquals(0, row());
        // The transition taken next from the state is selected.
        SystemEdgeSelect[] next = ((ConcreteTransitionRecord) trace().records.get(1)).getEdges();
        assertArrayEquals(next, choices().transitions[choices().selectedIndex].getEdges());
        act(sim.nextAction);
        assertEquals(1, row());
        act(sim.lastAction);
        assertEquals(6, row());
        act(sim.prevAction);
        assertEquals(5, row());
        // Selecting record row 5 shows that step's own delay, 0.5.
        assertEquals(0, dec("0.5").compareTo(sim.getDelay()), "the step's own delay");
        // Each case is a typed time, the expected row, and the delay from that row's state. For
        // example, 1.2 lands on the state at 1 (row 2) with delay 0.2, and 4 lies past the last
        // state at 3, giving row 6 with delay 1.
        String[][] cases = {{"1.2", "2", "0.2"}, {"0.5", "0", "0.5"}, {"1", "2", "0"}, {"2.5", "4", "0"}, {"2.7", "4", "0.2"}, {"4", "6", "1"}};
        for (String[] c : cases) {
            edt(() -> spinner(1).setValue(dec(c[0])));
            settle(inspector);
            assertEquals(Integer.parseInt(c[1]), row(), c[0]);
            assertEquals(0, dec(c[2]).compareTo(sim.getDelay()), c[0]);
        }
        // The last state, at 3, may delay up to P.idle's invariant c <= 5.
        assertThrows(IllegalArgumentException.class, () -> spinner(1).setValue(dec("8.1")));
        act(sim.resetDelayAction);
        assertEquals(0, sim.getDelay().signum());
        act(sim.firstAction);
        // After First, the delay shows the 1 before the first step again, even though Reset delay
        // had set it to 0.
        assertEquals(0, dec("1").compareTo(sim.getDelay()), "the delay before the next step, also after a seek");
    }

    @Test
    void automaticTimeThenRandom() throws Exception {
        edt(() -> sim.slider.setValue(10));
        fire("1", "idle -> busy");
        act(sim.firstAction);
        // First shows the delay before the next step; Reset delay plays from the state's own time.
        act(sim.resetDelayAction);
        act(sim.toggleAutomaticTimeAction);
        // Polls for up to about 5 s until automatic time reaches row 2, the end of the one-step
        // trace.
        for (int i = 0; i < 100 && row() != 2; i++) Thread.sleep(50);
        settle(inspector);
        assertEquals(0, sim.getDelay().signum());
        assertEquals(Boolean.FALSE, sim.toggleAutomaticTimeAction.getValue(Action.SELECTED_KEY), "stops at the end");
        act(sim.randomAction);
        // Random simulation runs until the trace has at least 9 rows (five states), or polling
        // gives up after about 5 s.
        for (int i = 0; i < 100 && trace().getSize() < 9; i++) Thread.sleep(50);
        act(sim.randomAction);
        assertEquals(Boolean.FALSE, sim.randomAction.getValue(Action.SELECTED_KEY));
        int size = trace().getSize();
        assertTrue(size >= 9);
        // Each state's time must equal the previous state's time plus the delay of the record
        // between them.
        for (int r = 2; r < size; r += 2) {
            ConcreteState before = (ConcreteState) trace().getElementAt(r - 2);
            ConcreteTransitionRecord step = (ConcreteTransitionRecord) trace().getElementAt(r - 1);
            assertEquals(0, before.getTime().add(step.getDelay()).compareTo(((ConcreteState) trace().getElementAt(r)).getTime()));
        }
        // After a further pause the size is unchanged, so toggling random off really stopped it.
        Thread.sleep(300);
        settle(inspector);
        assertEquals(size, trace().getSize(), "stopped");
    }

    @Test
    void ganttChartFollowsTheTrace() throws Exception {
        fire("1", "idle -> busy");
        edt(() -> sim.setDelay(dec("0.5")));
        settle(inspector);
        GanttViewModel model = sim.ganttViewModel;
        // After one step the Gantt model holds two states, and its current time is the last
        // state's 1 plus the delay 0.5.
        assertEquals(2, model.states.size());
        assertEquals(2, model.getRowCount());
        assertEquals(0, dec("1.5").compareTo(model.currentTime));
        GanttPane pane = sim.ganttPane;
        double zoom = pane.timeline.zoom;
        act(sim.ganttZoomInAction);
        // Zoom in multiplies the zoom by 1.5, and zoom out restores it to within 1e-9.
        assertEquals(zoom * 1.5, pane.timeline.zoom.doubleValue(), 1e-9);
        act(sim.ganttZoomOutAction);
        assertEquals(zoom, pane.timeline.zoom.doubleValue(), 1e-9);
        edt(() -> {
            // Giving the pane a size and laying it out lets zoom-to-fit measure a real viewport.
            pane.setSize(400, 200);
            pane.doLayout();
        });
        act(sim.ganttZoomFitAction);
        assertTrue(pane.timeline.getPreferredSize().width <= pane.getViewport().getWidth());
    }

    /** Random delays lie inside strict, closed, open and very narrow windows. */
    @Test
    void randomDelayInsideWindow() throws Exception {
        // Each row is a lower value and its flag, then an upper value (null for none) and its
        // flag. The last window is only 0.001 wide.
        Object[][] windows = {{"2", true, "5", true}, {"2", false, "2", false}, {"3", false, null, true}, {"2", true, "2.001", true}};
        for (Object[] w : windows) {
            Limit low = new Limit(dec((String) w[0]), (Boolean) w[1]);
            Limit high = new Limit(w[2] == null ? null : dec((String) w[2]), (Boolean) w[3]);
            for (int i = 0; i < 50; i++) {
                edt(() -> {
                    // Toggling random simulation on and off with a single transition carrying the
                    // window picks a delay; each of the 50 tries per window must fall inside it.
                    choices().setTransitions(new ConcreteTransition[] {new ConcreteTransition(new SystemEdgeSelect[0], low, high)});
                    Runnable random = ConcreteSimulator.getSimulateRandomRunnable(sim);
                    ConcreteSimulator.toggleSimulation(sim, random);
                    ConcreteSimulator.toggleSimulation(sim, null);
                });
                assertTrue(ChoiceViewModel.inside(low, high, sim.getDelay()), Arrays.toString(w) + " " + sim.getDelay());
            }
        }
    }

    @Test
    void enabledActions() throws Exception {
        fire("1", "idle -> busy");
        // At the end of the trace nothing moves forward, while Previous, First and Random can.
        // Reset delay needs a non-zero delay.
        assertFalse(sim.nextAction.isEnabled() || sim.lastAction.isEnabled() || sim.toggleAutomaticTimeAction.isEnabled());
        assertTrue(sim.prevAction.isEnabled() && sim.firstAction.isEnabled() && sim.randomAction.isEnabled());
        assertFalse(sim.resetDelayAction.isEnabled());
        edt(() -> sim.setDelay(dec("2")));
        settle(inspector);
        assertTrue(sim.resetDelayAction.isEnabled());
        select("busy -> idle");
        assertTrue(sim.fireTransitionAction.isEnabled());
        edt(() -> sim.setDelay(dec("1")));
        settle(inspector);
        assertEquals(-1, choices().selectedIndex, "a delay outside the window deselects");
        assertFalse(sim.fireTransitionAction.isEnabled());
        act(sim.firstAction);
        assertTrue(sim.nextAction.isEnabled() && sim.lastAction.isEnabled() && sim.toggleAutomaticTimeAction.isEnabled());
        assertFalse(sim.prevAction.isEnabled() || sim.firstAction.isEnabled());
        // While automatic time runs, stepping, random and firing are disabled until it is toggled
        // off again.
        edt(() -> sim.slider.setValue(100));
        act(sim.toggleAutomaticTimeAction);
        assertFalse(sim.nextAction.isEnabled() || sim.randomAction.isEnabled() || sim.fireTransitionAction.isEnabled());
        act(sim.toggleAutomaticTimeAction);
        assertTrue(sim.nextAction.isEnabled());
    }
}
