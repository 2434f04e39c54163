/*
 * Drives an interactive symbolic simulation view made of a trace list, a list of enabled
 * transitions ("choices") from the selected state, per-process panels, a variables tree and a
 * message-sequence panel. Input, listeners and timers do not redraw directly. They set dirty flags
 * through the static helpers, and scheduleUpdate queues one UpdateRunnable per batch.
 * processPendingUpdates then runs a random step, a replay step, choice recomputation, choice
 * selection, view refresh and button state in that fixed order, each phase raising the flags of
 * later ones. Choices for a new state come from a StateUpdater, and the updated flag holds back
 * the phases that need them until markUpdated is called. A system change goes through resetSystem,
 * and the views are rebuilt either at once or on the next activated call.
 */
package com.talvitec.gui.simulator.symbolic;

import com.talvitec.engine.Parser;
import com.talvitec.engine.ProtocolException;
import com.talvitec.gui.Main;
import com.talvitec.gui.ModePanel;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Location;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.Polyhedron;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import editor.ChoiceCellRenderer;
import editor.ChoiceListModel;
import editor.ChoiceSelectionListener;
import editor.ChoiceMouseListener;
import editor.CoverageAction;
import editor.CoverageHost;
import editor.CoverageRegistry;
import editor.CoverageStatistics;
import editor.MscPanel;
import editor.NextAction;
import editor.PrevAction;
import editor.ProcessDisplayPanel;
import editor.RandomAction;
import editor.RandomTimerListener;
import editor.ReplayAction;
import editor.ReplayTimerListener;
import editor.ScenarioDisplayPanel;
import editor.SelectNextAction;
import editor.SelectPrevAction;
import editor.SimulatorBase;
import editor.StateUpdater;
import editor.StepAction;
import editor.SystemObserver;
import editor.SliderChangeListener;
import editor.ToggleAction;
import editor.TemplateLoader;
import editor.TraceCellRenderer;
import editor.TraceListModel;
import editor.TraceModel;
import editor.TraceSelectionListener;
import editor.ModeHolder;
import editor.TraceFile;
import editor.UpdateRunnable;
import editor.VisibleVariablesDialog;
import editor.WrapLayout;
import editor.InitialStateTask;
import editor.ViewFullDBMAction;
import editor.ViewProcessesAction;
import editor.ViewVariablesAction;
import editor.FirstAction;
import editor.LastAction;
import editor.LoadTraceAction;
import editor.SaveTraceAction;
import editor.ExportAction;
import editor.ExportSelectionAction;
import editor.MarkVisitedAction;

/**
 * The public static helpers near the end give code outside this class access to private fields and
 * methods; most read or set a single field, and some return their argument or a constant.
 */
public class SymbolicSimulator extends SimulatorBase {
    /**
     * Replaced as a whole by setChoices rather than changed in place, so an index read from
     * choiceList is only meaningful against the model installed at that moment.
     */
    private ChoiceListModel choices;

    /**
     * Started from processPendingUpdates whenever the selected trace row maps to a different state
     * object; while it works, updated is false.
     */
    private final StateUpdater updater;

    private CoverageRegistry covRegistry;
    private CoverageStatistics coverage;

    private String errorMessage;

    /**
     * Field initializers, including every action below, run after super and before this body, so
     * the actions exist when they are bound to keys. The template must be inserted before
     * traceList, slider, choiceList and the split panes are used, and listeners are attached
     * before rebuildViews and submitInitialState run.
     */
    public SymbolicSimulator(SystemInspector inspector, ModeHolder talvitecSystem) {
        super(inspector, talvitecSystem);

        // coverage starts null, which makes pickRandomChoice fall back to every choice that has a
        // target state.
        coverage = null; covRegistry = new CoverageRegistry();

        // Starts with an empty choice list so findSelectedChoice and getSize work before any state
        // is known.
        choices = new ChoiceListModel(new ArrayList());
        updater = new StateUpdater(this);
        traceModel = new TraceListModel();
        // At this point coverage is still null, so the trace model receives null.
        traceModel.coverage = coverage;
        traceModel.setRegistry(covRegistry);
        ActionMap actionMap = getActionMap();
        actionMap.put("selectPrev", this.selectPrevAction);
        actionMap.put("selectNext", this.selectNextAction);
        actionMap.put("step", this.stepAction);
        actionMap.put("toggle", this.toggleAction);
        actionMap.put("prev", this.prevAction);
        actionMap.put("next", this.nextAction);
        actionMap.put("first", this.firstAction);
        actionMap.put("last", this.lastAction);
        actionMap.put("replay", this.replayAction);
        actionMap.put("random", this.randomAction);
        // WHEN_IN_FOCUSED_WINDOW lets these single keys act anywhere in the focused window: Z and
        // X move the choice selection, Q and A step through the trace, F and L jump to its ends, P
        // and R start a replay or random run, ENTER takes the selected step and SPACE toggles.
        InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke("Z"), "selectPrev");
        inputMap.put(KeyStroke.getKeyStroke("X"), "selectNext");
        inputMap.put(KeyStroke.getKeyStroke("Q"), "prev");
        inputMap.put(KeyStroke.getKeyStroke("A"), "next");
        inputMap.put(KeyStroke.getKeyStroke("P"), "replay");
        inputMap.put(KeyStroke.getKeyStroke("R"), "random");
        inputMap.put(KeyStroke.getKeyStroke("F"), "first");
        inputMap.put(KeyStroke.getKeyStroke("L"), "last");
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), "step");
        inputMap.put(KeyStroke.getKeyStroke("SPACE"), "toggle");
        TemplateLoader loader = new TemplateLoader(this);
        // Builds the layout from xml/Simulator.xml into this panel; the lines below read
        // traceList, slider, choiceList, mainArea and the split panes straight away, so they must
        // be set by the time this returns.
        loader.insert("xml/Simulator.xml", this);
        this.selection = this.traceList.getSelectionModel();
        JScrollPane scrollPane = (JScrollPane) loader.find("scrollPane");
        scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        // Scrolling one unit moves by GRIDMIN pixels in both directions.
        scrollPane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);
        ((ModePanel) loader.find("simControl")).setCaption(locale.getString("s_simulationControl"));
        ((ModePanel) loader.find("innerPanel")).setCaption(locale.getString("s_variables"));
        this.mainArea.setBackground(PROCESS_FILL_COL);
        this.mainArea.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 5));
        Dictionary labels = new Hashtable();
        // Keys are slider values; because getReplayDelay grows exponentially with the value, 60
        // gives 64 ms and 120 gives 4096 ms.
        labels.put(60, new JLabel(locale.getString("s_slider_fast"), SwingConstants.RIGHT));
        labels.put(120, new JLabel(locale.getString("s_slider_slow"), SwingConstants.LEFT));
        this.slider.setLabelTable(labels);
        TraceCellRenderer cellRenderer = new TraceCellRenderer(this);
        this.traceList.setCellRenderer(cellRenderer);
        // A fixed cell height taken from the renderer lets the list size rows without measuring
        // each one.
        this.traceList.setFixedCellHeight(
                cellRenderer.getPreferredSize().height);
        this.traceList.setModel(this.traceModel);
        // The rest of the class reads only the lead index of this selection, so the row that was
        // last selected is the one that counts.
        this.traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        this.traceList.setFont(this.traceList.getFont().deriveFont(Font.PLAIN));
        this.choiceList.setCellRenderer(new ChoiceCellRenderer(this));
        this.choiceList.setFont(this.choiceList.getFont().deriveFont(Font.PLAIN));
        this.variablesTree.setFont(this.variablesTree.getFont().deriveFont(Font.PLAIN));
        this.scenario.setBackground(PROCESS_FILL_COL);
        this.scenario.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 5));
        // The message panel shares the trace model and the trace selection model, so it follows
        // the same rows as the trace list.
        this.msc = new MscPanel(this.talvitecSystem, this.traceModel, this.traceList.getSelectionModel());
        this.bottomSplit.setRightComponent(this.msc);
        this.msc.setComponentPopupMenu((JPopupMenu) loader.render("xml/MSCPopupMenu.xml"));
        this.traceFile = new TraceFile(this.inspector);
        this.traceFile.addFilter("xtr", "TALVITEC Trace File", true);
        this.talvitecSystem.addObserver(new SystemObserver(this));
        this.choiceList.addListSelectionListener(new ChoiceSelectionListener(this));
        this.choiceList.addMouseListener(new ChoiceMouseListener(this));
        this.traceList.addListSelectionListener(new TraceSelectionListener(this));
        this.slider.addChangeListener(new SliderChangeListener(this));
        // Both calls return early when no system is loaded yet.
        rebuildViews();
        submitInitialState();
    }

    @Override
    public final TraceModel getTraceModel() {
        return this.traceModel;
    }

    @Override
    public final int getDefaultHeight() {
        return 200;
    }

    /**
     * Loads a whole trace with the given loop position and shows its last row. last_selected_trans
     * is set to 0 and transition 0 is marked here, so the next view update marks only indices from
     * 2 up to the selected row rounded down to even. The variables view is refreshed before the
     * load, so it still shows the previous visibleState until processPendingUpdates runs.
     */
    public final void loadTrace(ArrayList transitions, int loopPosition) {
        if (this.systemHasChanged && this.talvitecSystem != null) {
            rebuildViews();
        }

        updateVariablesView();
        this.traceModel.load(transitions, loopPosition);
        this.last_selected_trans = 0;
        this.covRegistry.markVisited(
                this.traceModel.getTransition(0));
        selectTraceRow(this.traceModel.getSize() - 1);
        requestUpdate();
    }

    /**
     * Creates one ProcessDisplayPanel per process and appends it to mainArea without clearing it;
     * resetSystem empties mainArea before calling this again. The registry's per-process array is
     * replaced in the same loop, so index i of both arrays refers to the same process, and an
     * active registry refreshes each host at once. With no system it only clears systemHasChanged.
     */
    private void rebuildViews() {
        TalvitecSystem sys = (TalvitecSystem)this.talvitecSystem.value;
        this.systemHasChanged = false;
        if (sys == null) return;

        noOfProcesses = sys.getNoOfProcesses();
        this.processDisplayPanel = new ProcessDisplayPanel[this.noOfProcesses];
        this.covRegistry.processCoverages = new CoverageHost[this.noOfProcesses];

        for (int i = 0; i < noOfProcesses; i++) {
            com.talvitec.model.system.Process process = sys.getProcess(i);
            this.processDisplayPanel[i] = new ProcessDisplayPanel(this, process.getName(), process.getTranslator());
            this.mainArea.add(this.processDisplayPanel[i]);
            this.processDisplayPanel[i].setTemplate(process.getTemplate());
            this.covRegistry.processCoverages[i] = this.processDisplayPanel[i].coverage;
            if (covRegistry.active)
                covRegistry.processCoverages[i].refreshCoverage();
        }

        // The array is kept when the count is unchanged, but every entry is reset to true below,
        // so a rebuild shows all variables again; with 3 variables the loop sets indices 2, 1 and
        // 0.
        int noOfVars = sys.getNoOfVariables();
        if (this.visible == null || noOfVars != this.visible.length) {
            this.visible = new boolean[noOfVars];
        }

        while (noOfVars-- > 0) {
            this.visible[noOfVars] = true;
        }

        LscProcess scenarioProcess;
        // Without an LSC holder the message panel sits directly in mainSplit and bottomSplit is
        // taken out. Otherwise bottomSplit is put back with msc on its right, but only when it is
        // not already mainSplit's child.
        if (this.lscProcess == null) {
            this.mainSplit.remove(this.bottomSplit);
            this.mainSplit.setRightComponent(this.msc);
            scenarioProcess = null;
        } else {
            if (this.bottomSplit.getParent() != this.mainSplit) {
                this.mainSplit.remove(this.msc);
                this.bottomSplit.setRightComponent(this.msc);
                this.mainSplit.setRightComponent(this.bottomSplit);
            }

            scenarioProcess = (LscProcess)this.lscProcess.value;
        }

        // The holder may hold no process, in which case no scenario panel is created.
        if (scenarioProcess != null) {
            this.scenarioDisplayPanel = new ScenarioDisplayPanel(this, scenarioProcess.getName(), scenarioProcess.getTranslator());
            this.scenario.add(this.scenarioDisplayPanel);
            this.scenarioDisplayPanel.setTemplate(scenarioProcess.getTemplate());
        }
        // Default zoom is set once and saved; later rebuilds restore the zooms and visibility
        // saved by deactivated.
        if (this.needsDefaultZoom()) {
            setZoom(0.75);
            this.oldZooms = getZooms();
            this.mainArea.scrollRectToVisible(new Rectangle());
        } else {
            if (this.oldZooms != null) {
                setZooms(this.oldZooms);
            }

            if (this.oldVisible != null) {
                setProcessesVisible(this.oldVisible);
            }

            this.mainArea.revalidate();
        }

        repaint();
    }

    /**
     * Queues the initial-state computation on the inspector's engine rather than running it here;
     * does nothing without a system.
     */
    private void submitInitialState() {
        TalvitecSystem sys = (TalvitecSystem)this.talvitecSystem.value;
        if (sys == null) return;
        this.inspector.engine.submit(new InitialStateTask(this, sys));
    }

    /**
     * Returns null both for no selection (-1) and for an index past the end of the current model.
     */
    private SymbolicTransition findSelectedChoice() {
        int selectedIndex = this.choiceList.getSelectedIndex();
        return selectedIndex < 0 || selectedIndex >= this.choices.getSize() ?
                null :
                this.choices.get(selectedIndex);
    }

    private void setChoices(ArrayList transitions) {
        // A new model object is built each time, so anyone holding the ChoiceListModel returned
        // earlier by getChoices keeps the old list.
        this.choices = new ChoiceListModel(transitions);
        this.choiceList.clearSelection();
        this.choiceList.setModel(this.choices);
    }
    /**
     * Builds the lines shown in variablesTree from visibleState: one "name = value" line per
     * visible variable, such as "x = 3" for variable 0 named x holding 3, followed by the
     * polyhedron's constraints. All constraints are added when showFullDBM is set and only the
     * sufficient ones otherwise. A null visibleState clears the tree. The system is read from
     * talvitecSystem, so a system must be loaded whenever visibleState is non-null.
     */
    private void updateVariablesView() {
        TalvitecSystem sys = (TalvitecSystem)this.talvitecSystem.value;
        if (this.visibleState != null) {
            ArrayList dump = new ArrayList(this.visibleState.getVariables().length);
            int i;
            int[] vars = this.visibleState.getVariables();
            for (i = 0; i < vars.length; ++i) {
                // A null array shows every variable; otherwise it is indexed by variable number
                // and must be at least as long as the state's variable array.
                if (this.visible == null || this.visible[i]) {
                    dump.add(sys.getVariableName(i) + " = " + vars[i]);
                }
            }

            Polyhedron polyhedron = this.visibleState.getPolyhedron();

            if (this.showFullDBM) {
                polyhedron.getAllConstraints(dump);
            } else {
                polyhedron.getSufficientConstraints(dump);
            }

            this.variablesTree.showVariables(dump, sys, false);
        } else {
            this.variablesTree.clear();
        }

    }

    /**
     * Writes the transition into the trace at the selected row and selects the new last row. If
     * that row is a completed (not pending) entry, the user must confirm overwriting. Declining
     * returns false and leaves the trace as it was. processPendingUpdates uses this result to
     * decide whether a random run continues.
     */
    private boolean applyTransition(SymbolicTransition transition) {
        int row = this.traceList.getLeadSelectionIndex();
        if (row >= 0 && !this.traceModel.isPending(row) && !Main.choiceError.confirm(locale.getString("s_overwriteWarning"))) {
            return false;
        }
        else {
            // A record row is moved back to the state row above it, so replaceTransition receives
            // the state row index.
            if (TraceModel.isRecordIndex(row)) row--;
            // ignore is raised only around the model change and is reset in finally, so an
            // exception from replaceTransition cannot leave it set.
            this.ignore = true;
            try
            {
                this.traceModel.replaceTransition(row, transition);
            }
            finally
            {
                this.ignore = false;
            }
            selectTraceRow(this.traceModel.getSize() - 1);
            return true;
        }
    }

    /**
     * Selecting a row fires the trace list's selection listeners; scrolling and revalidation then
     * bring the row into view.
     */
    private void selectTraceRow(int index) {
        this.traceList.setSelectedIndex(index);
        this.traceList.ensureIndexIsVisible(index);
        this.traceList.revalidate();
    }

    /**
     * Delay in milliseconds, computed as 2 to the power slider/10: slider 60 gives 64, 65 gives
     * 2^6.5 ≈ 90.5, truncated to 90, and 120 gives 4096. It is read only when a timer is created,
     * so moving the slider does not retime a running timer.
     */
    private int getReplayDelay() {
        return (int) Math.pow(2.0D, this.slider.getValue() / 10.0D);
    }

    /**
     * Returns an index into the current choices, or -1 when none qualifies. While coverage is
     * null, only choices with a non-null target qualify; otherwise the uncovered indices come from
     * CoverageStatistics. The pick is uniform over the candidate list: with 3 candidates, a
     * Math.random() of 0.7 gives 2.1, so element 2 is taken, and its value is the choice index
     * returned.
     */
    private int pickRandomChoice() {
        ArrayList list;
        if (this.coverage == null) {
            list = new ArrayList();
            for (int i = 0; i < this.choices.getSize(); i++) {
                SymbolicTransition t = this.choices.get(i);
                if (t.getTarget() != null)
                    list.add(Integer.valueOf(i));
            }
        } else {
            list = this.coverage.getUncovered(this.choices.transitions);
        }
        if (list.isEmpty()) {
            return -1;
        }
        return ((Integer)list.get((int)(list.size() * Math.random()))).intValue();
    }

    /**
     * Enables the system-dependent actions only when a system is loaded. The coverage action
     * additionally needs the inspector's mark-visited toggle to be selected. A system change
     * recorded while this mode was inactive is applied here by rebuilding the views and requesting
     * a fresh initial state.
     */
    @Override
    public final void activated() {
        TalvitecSystem sys = (TalvitecSystem)this.talvitecSystem.value;
        this.loadTraceAction.setEnabled(sys != null);
        this.saveTraceAction.setEnabled(sys != null);
        this.viewVariablesAction.setEnabled(sys != null);
        this.viewFullDBMAction.setEnabled(sys != null);
        this.viewProcessesAction.setEnabled(sys != null);
        this.markVisitedAction.setEnabled(sys != null);
        this.coverageAction.setEnabled((sys != null) && (this.inspector.markVisited.isSelected()));

        if (this.systemHasChanged && sys != null) {
            rebuildViews();
            submitInitialState();
        }
    }

    /**
     * Saves zooms and process visibility for rebuildViews to restore, and disables the view
     * actions; the load and save trace actions are left as they are.
     */
    @Override
    public final void deactivated() {
        this.oldZooms = getZooms();
        this.oldVisible = getProcessesVisible();
        this.viewProcessesAction.setEnabled(false);
        this.viewVariablesAction.setEnabled(false);
        this.viewFullDBMAction.setEnabled(false);
        this.markVisitedAction.setEnabled(false);
        this.coverageAction.setEnabled(false);
    }

    /**
     * Marks every phase from choice recomputation to button state dirty, so the next pass does a
     * full refresh.
     */
    private void requestUpdate() {
        this.doUpdateChoices = true;
        this.doSelectChoice = true;
        this.doUpdateView = true;
        this.doUpdateButtons = true;
        scheduleUpdate();
    }

    /**
     * updating stays true until clearUpdating resets it, so any number of requests made before
     * then share one queued UpdateRunnable. All the flags they set are read in that single pass.
     */
    private void scheduleUpdate() {
        if (!this.updating) {
            this.updating = true;
            EventQueue.invokeLater(new UpdateRunnable(this));
        }
    }

    /**
     * Works through the dirty flags in a fixed order, and each phase clears its own flag and may
     * raise later ones, so one pass finishes what an earlier phase started. Phases that need the
     * choice list for the selected state wait for updated, which is false while the StateUpdater
     * runs. Their flags stay set for the pass scheduled after markUpdated.
     */
    public final void processPendingUpdates() {
        // A random step waits until choices for the current row are ready; until then doRandomStep
        // stays set.
        if (doRandomStep && updated) {
            int index = pickRandomChoice();
            // The timer waits while applyTransition may ask before overwriting, then restarts
            // after the slider's current delay.
            if (caller != null) caller.stop();
            // No qualifying choice (-1) or a declined overwrite ends the run; on success the timer
            // restarts with its own delay as the first wait.
            if (index == -1 || !applyTransition(choices.get(index))) {
                stopAutoStep();
            } else if (caller != null) {
                caller.setInitialDelay(caller.getDelay());
                caller.start();
            }
            doRandomStep = false;
        }
        if (doReplayStep) {
            // Moves the selection forward along the trace. From a completed row that is neither
            // initial nor at size-2, it advances two rows; from size-2 or the initial row it
            // advances one. With 7 rows, row 3 goes to 5 and row 5 goes to 6. The run stops once
            // the selected row is pending, including when it was already pending and nothing
            // moved.
            if (!traceModel.isPending(traceList.getLeadSelectionIndex())) {
                if (!TraceListModel.isInitialRow(traceList.getLeadSelectionIndex())) {
                    if (traceList.getLeadSelectionIndex() != traceModel.getSize()-2) {
                        selectTraceRow(traceList.getLeadSelectionIndex() + 2);
                    }
                    else {
                        selectTraceRow(traceList.getLeadSelectionIndex() + 1);
                    }
                }
                else
                    selectTraceRow(traceList.getLeadSelectionIndex() + 1);
            }
            if (traceModel.isPending(traceList.getLeadSelectionIndex())) {
                stopAutoStep();
            }
            doReplayStep = false;
        }
        if (doUpdateChoices) {
            SymbolicState newState = null;
            // A record row maps to the state row just above it, so both rows yield the same state
            // object and moving between them does not restart the StateUpdater.
            int row = traceList.getLeadSelectionIndex();
            if (row >= 0 && row < traceModel.getSize()) {
                newState = (SymbolicState)traceModel.getElementAt(TraceModel.isRecordIndex(row) ? row - 1 : row);
            }
            if (currentState != newState) {
                currentState = newState;
                // Old choices are dropped at once, so nothing from the previous state can be
                // stepped while the new list is computed. With no state there is nothing to
                // compute, and updated is set straight away.
                setChoices(new ArrayList());
                if (newState != null) {
                    updated = false;
                    updater.start();
                } else {
                    updated = true;
                }
            }
            doUpdateChoices = false;
            // Selection is redone after every choice phase, even when the state object was
            // unchanged.
            doSelectChoice = true;
        }
        if (this.doSelectChoice && this.updated) {
            int row = traceList.getLeadSelectionIndex();
            if (row >= 0 && row < traceModel.getSize()) {
                int index = -1;
                // On a pending row a random candidate is preselected. On a completed row the
                // choice equal to the transition recorded there is selected, and the initial row
                // selects nothing. An index outside the list, including -1, clears the selection.
                if (traceModel.isPending(row)) {
                    index = pickRandomChoice();
                } else {
                    if (!TraceListModel.isInitialRow(row)) {
                        index = choices.indexOf(traceModel.getTransition(row));
                    }
                }
                if (index >= 0 && index < choices.getSize()) {
                    choiceList.setSelectedIndex(index);
                    choiceList.ensureIndexIsVisible(index);
                    choiceList.revalidate();
                } else {
                    choiceList.clearSelection();
                }
            }
            this.doSelectChoice = false;
            this.doUpdateView = true;
            this.doUpdateButtons = true;
        }
        if (this.doUpdateView) {
            int selectedIndex = this.choiceList.getSelectedIndex();
            // A selected choice previews its step: the display switches to that transition's
            // source state and the variables turn blue; without one, the current trace state is
            // shown in black.
            SymbolicTransition activeTransition = (selectedIndex >= 0 &&
                                                   selectedIndex < this.choices.getSize()) ?
                    this.choices.get(selectedIndex) :
                    null;

            SymbolicState displayedState;
            if (activeTransition != null) {
                displayedState = activeTransition.getSource();
                this.variablesTree.setColor(new Color(49, 101, 255));
            } else {
                displayedState = this.currentState;
                this.variablesTree.setColor(Color.BLACK);
            }

            // Locations and variables are redrawn only when the displayed state object changes.
            // The loop is bounded by noOfProcesses and indexes locs and the panels alike, so the
            // state must carry at least that many locations.
            if (this.visibleState != displayedState) {
                this.visibleState = displayedState;

                if (this.visibleState != null) {
                    SystemLocation[] locs = displayedState.getLocations();
                    for (int i = 0; i < this.noOfProcesses; i++) {
                        this.processDisplayPanel[i].setLocation(locs[i].getLocation());
                    }
                } else {
                    for (ProcessDisplayPanel processDisplayPanel : this.processDisplayPanel) {
                        processDisplayPanel.setLocation((Location) null);
                    }
                }

                updateVariablesView();
            }

            // Edge highlights are cleared on every pass and then set only for the processes taking
            // part in the selected transition, each found by its edge's process index.
            for (ProcessDisplayPanel processDisplayPanel : this.processDisplayPanel) {
                processDisplayPanel.setEdge(null);
            }

            if (activeTransition != null) {
                SystemEdgeSelect[] edges = activeTransition.getEdges();
                int count = edges.length;

                for (int i = 0; i < count; i++) {
                    SystemEdgeSelect edge = edges[i];
                    this.processDisplayPanel[edge.getProcess().getIndex()].setEdge(edge.getEdge());
                }
            }

            // keep the coverage registry in step with the transitions up to the selected trace row
            if (this.traceModel.getSize() > 0) {
                // The lead index is rounded down to even: 7 and 6 both give 6, and no selection
                // (-1) gives -2. Moving from last_selected_trans 2 to row 7 marks indices 4 and 6;
                // moving back to row 3 gives 2 and unmarks 4 and 6. Indices past the end of the
                // trace are skipped.
                int endRegisted = (traceList.getLeadSelectionIndex() | 1) - 1;
                if (endRegisted > this.last_selected_trans) {
                    for (int i = this.last_selected_trans + 2; i <= endRegisted; i += 2) {
                        if (i < this.traceModel.getSize())
                            this.covRegistry.markVisited(
                                this.traceModel.getTransition(i));
                    }
                } else if (endRegisted < this.last_selected_trans) {
                    for (int i = endRegisted + 2; i <= this.last_selected_trans; i += 2) {
                        if (i < this.traceModel.getSize())
                            this.covRegistry.unmarkVisited(
                                this.traceModel.getTransition(i));
                    }
                }
                this.last_selected_trans = endRegisted;
            } else {
                this.last_selected_trans = -1;
            }
            this.doUpdateView = false;
        }
        if (this.doUpdateButtons) {
            int traceIndex = this.traceList.getLeadSelectionIndex();
            int choiceIndex = this.choiceList.getSelectedIndex();
            // Stepping back needs a row above 0 and no running replay or random timer; stepping
            // forward needs a choice selected inside the current model.
            this.prevAction.setEnabled((traceIndex > 0) && (this.caller == null));
            this.stepAction.setEnabled((choiceIndex >= 0) && (choiceIndex < this.choices.getSize()));
            this.doUpdateButtons = false;

        }
    }

    /**
     * Set by resetSystem; read by loadTrace and activated to rebuild the views.
     */
    boolean systemHasChanged = false;
    /**
     * Zoom factors and process visibility saved by deactivated (zooms also after the first default
     * zoom) for rebuildViews to restore.
     */
    double[] oldZooms = null;
    boolean[] oldVisible = null;

    /**
     * Dirty flags for the phases of processPendingUpdates; each is cleared only inside its own
     * phase.
     */
    private boolean doUpdateChoices = false;
    private boolean doSelectChoice = false;
    private boolean doUpdateView = false;
    private boolean doUpdateButtons = false;
    private boolean doRandomStep = false;
    private boolean doReplayStep = false;
    /**
     * True from scheduleUpdate until clearUpdating, that is, while an UpdateRunnable is queued.
     */
    private boolean updating = false;
    /**
     * False while the StateUpdater computes choices for currentState; set again by markUpdated, or
     * directly when there is no state.
     */
    private boolean updated = true;

    /**
     * Ends a replay or random run and does nothing when none is active. It stops and drops the
     * timer, re-enables what startReplay or startRandom disabled, unselects both toggle buttons
     * and schedules a button refresh. Save is enabled only for a non-empty trace.
     */
    private void stopAutoStep() {
        if (this.caller != null) {
            this.caller.stop();
            this.caller = null;
            this.stepAction.setEnabled(findSelectedChoice() != null);
            this.inspector.verifier.setEnabled(true);
            this.randomAction.setEnabled(true);
            this.replayAction.setEnabled(true);
            this.nextAction.setEnabled(true);
            this.loadTraceAction.setEnabled(this.talvitecSystem.value != null);
            this.saveTraceAction.setEnabled(this.traceModel.getSize() > 0);
            this.replayButton.setSelected(false);
            this.randomButton.setSelected(false);
            this.doUpdateButtons = true;
            scheduleUpdate();
        }

    }

    private TraceListModel traceModel;

    private JList choiceList;

    private JTextField fileName;

    private JToggleButton randomButton;

    private JToggleButton replayButton;

    private ScenarioDisplayPanel scenarioDisplayPanel;

    private JPanel scenario;

    private JSplitPane bottomSplit;

    private JSplitPane mainSplit;

    private ListSelectionModel selection;

    /**
     * Non-null while a replay or random run is active: startReplay and startRandom create it, and
     * stopAutoStep stops and clears it.
     */
    private Timer caller;

    private TraceFile traceFile;

    private ArrayList problems;

    private boolean showFullDBM = false;

    /**
     * Per-variable visibility indexed by variable number; null means every variable is shown.
     */
    private boolean[] visible;

    private int noOfProcesses;

    private ModeHolder lscProcess;

    /**
     * The state of the selected trace row, compared by identity to detect when choices must be
     * recomputed.
     */
    private SymbolicState currentState;

    /**
     * What the panels and the variables tree currently show: the source of the selected choice
     * when there is one, otherwise currentState.
     */
    private SymbolicState visibleState;

    /**
     * True only while applyTransition replaces a transition in the trace model.
     */
    private boolean ignore = false;

    /**
     * Trace index up to which transitions are marked visited in covRegistry, normally even; -1
     * when the trace is empty.
     */
    private int last_selected_trans = -1;

    public AbstractAction viewProcessesAction = new ViewProcessesAction(this);

    public AbstractAction viewVariablesAction = new ViewVariablesAction(this);

    public AbstractAction viewFullDBMAction = new ViewFullDBMAction(this);

    public AbstractAction selectPrevAction = new SelectPrevAction(this);

    public AbstractAction selectNextAction = new SelectNextAction(this);

    public AbstractAction stepAction = new StepAction(this);

    public AbstractAction toggleAction = new ToggleAction(this);

    public AbstractAction prevAction = new PrevAction(this);

    public AbstractAction nextAction = new NextAction(this);

    public AbstractAction firstAction = new FirstAction(this);

    public AbstractAction lastAction = new LastAction(this);

    public AbstractAction replayAction = new ReplayAction(this);

    public AbstractAction randomAction = new RandomAction(this);

    public AbstractAction loadTraceAction = new LoadTraceAction(this);

    public AbstractAction saveTraceAction = new SaveTraceAction(this);

    public AbstractAction exportAction = new ExportAction(this);

    public AbstractAction exportSelectionAction = new ExportSelectionAction(this);

    public AbstractAction markVisitedAction = new MarkVisitedAction(this);

    public AbstractAction coverageAction = new CoverageAction(this);

    public static void refresh(SymbolicSimulator simulator) {
        simulator.refresh();
    }

    /**
     * Collects the variable names in index order and opens the dialog with the visible array; the
     * variables view is refreshed only when the dialog returns true. Does nothing without a
     * system.
     */
    public static void editVisibleVariables(SymbolicSimulator simulator) {
        if (simulator.talvitecSystem.value != null) {
            int count = ((TalvitecSystem)simulator.talvitecSystem.value).getNoOfVariables();
            String[] names = new String[count];

            for (int i = 0; i < count; i++) {
                names[i] = ((TalvitecSystem)simulator.talvitecSystem.value).getVariableName(i);
            }

            if (VisibleVariablesDialog.show((Frame)simulator.getTopLevelAncestor(), locale.getString("s_visibleVariables"), names, simulator.visible)) {
                simulator.updateVariablesView();
            }
        }
    }

    /**
     * Only stores the flag and returns it; the tree keeps its old constraint set until
     * refreshVariablesView or another update rebuilds it.
     */
    public static boolean setShowFullDBM(SymbolicSimulator simulator, boolean value) {
        simulator.showFullDBM = value;
        return value;
    }

    public static boolean isShowFullDBM(SymbolicSimulator simulator) {
        return simulator.showFullDBM;
    }

    public static void refreshVariablesView(SymbolicSimulator simulator) {
        simulator.updateVariablesView();
    }

    public static JList getChoiceList(SymbolicSimulator simulator) {
        return simulator.choiceList;
    }

    public static ChoiceListModel getChoices(SymbolicSimulator simulator) {
        return simulator.choices;
    }

    public static SymbolicTransition getSelectedChoice(SymbolicSimulator simulator) {
        return simulator.findSelectedChoice();
    }

    public static SystemInspector getStepInspector(SymbolicSimulator simulator) {
        return simulator.inspector;
    }

    /**
     * Returns false when the user declines to overwrite a completed row.
     */
    public static boolean tryApplyTransition(SymbolicSimulator simulator, SymbolicTransition transition) {
        return simulator.applyTransition(transition);
    }

    public static TraceListModel getTraceListModel(SymbolicSimulator simulator) {
        return simulator.traceModel;
    }

    public static int getLeadSelectionIndex(SymbolicSimulator simulator) {
        return simulator.traceList.getLeadSelectionIndex();
    }

    public static void setTraceRow(SymbolicSimulator simulator, int index) {
        simulator.selectTraceRow(index);
    }

    public static Timer getCaller(SymbolicSimulator simulator) {
        return simulator.caller;
    }

    /**
     * Starts a replay timer only when no run is active. Replay stays enabled while the other
     * trace-changing actions and the verifier are turned off until stopAutoStep. The delay is
     * taken from the slider once, here.
     */
    public static void startReplay(SymbolicSimulator simulator) {
        if (simulator.caller == null) {
            simulator.replayAction.setEnabled(true);
            simulator.randomAction.setEnabled(false);
            simulator.loadTraceAction.setEnabled(false);
            simulator.saveTraceAction.setEnabled(false);
            simulator.prevAction.setEnabled(false);
            simulator.nextAction.setEnabled(false);
            simulator.stepAction.setEnabled(false);
            simulator.inspector.verifier.setEnabled(false);
            simulator.caller = new Timer(simulator.getReplayDelay(), new ReplayTimerListener(simulator, (byte) 0));
            simulator.caller.start();
            simulator.replayButton.setSelected(true);
        }
    }

    public static void stopAutoStepOf(SymbolicSimulator simulator) {
        simulator.stopAutoStep();
    }

    /**
     * Same as startReplay, except that the random action is the one left enabled and the timer
     * drives random steps.
     */
    public static void startRandom(SymbolicSimulator simulator) {
        if (simulator.caller == null) {
            int delay = simulator.getReplayDelay();
            simulator.replayAction.setEnabled(false);
            simulator.randomAction.setEnabled(true);
            simulator.loadTraceAction.setEnabled(false);
            simulator.saveTraceAction.setEnabled(false);
            simulator.prevAction.setEnabled(false);
            simulator.nextAction.setEnabled(false);
            simulator.stepAction.setEnabled(false);
            simulator.inspector.verifier.setEnabled(false);
            simulator.caller = new Timer(delay, new RandomTimerListener(simulator, (byte) 0));
            simulator.caller.start();
            simulator.randomButton.setSelected(true);
        }
    }

    /**
     * Asks for a trace file, parses it as XTR against the current system, loads it with loop
     * position 0 and selects row 0. It goes to traceModel directly rather than through loadTrace,
     * so no view rebuild or coverage reset happens here. A missing file, an I/O error and a parse
     * failure each show their own message. Afterwards the save action reflects whether the trace
     * holds any rows.
     */
    public static void loadTraceFile(SymbolicSimulator simulator) {
        try {
            simulator.traceFile.setCurrentDirectory(Main.getLastDirectory());
            if (simulator.traceFile.chooseFile(locale.getString("s_openTraceFile"))) {
                simulator.fileName.setText(simulator.traceFile.getFileName());
                // A chooser result without a file is turned into a FileNotFoundException, so it
                // gets the same message as a missing file.
                InputStream in = simulator.traceFile.file == null ? null : new FileInputStream(simulator.traceFile.file);
                if (in == null)
                    throw new FileNotFoundException();
                try {
                    simulator.traceModel.load(
                        new Parser(
                            new BufferedInputStream(in)) .parseXTRTrace(
                                (TalvitecSystem) simulator.talvitecSystem
                                    .value), 0);
                } finally {
                    // The stream is closed whether parsing succeeds or throws.
                    in.close();
                }
                simulator.selectTraceRow(0);
            }
        } catch (FileNotFoundException ex) {
            Main.infoError.show(locale.getString("s_fileNotFoundError") + " " + simulator.traceFile.getFileName());
        } catch (IOException ex) {
            Main.infoError.show(ex.getMessage());
        } catch (ProtocolException ex) {
            Main.infoError.show(locale.getString("s_notValidTraceFileError"));
        }
        simulator.saveTraceAction.setEnabled(simulator.traceModel.getSize() > 0);
    }

    /**
     * Writes the trace to an xtr file chosen by the user, and nothing is written when
     * chooseSaveFile returns false. A null stream is reported with the file name, like a missing
     * file, and the stream is closed even if writeTo fails.
     */
    public static void saveTraceFile(SymbolicSimulator simulator) {
        try {
            simulator.traceFile.setCurrentDirectory(Main.getLastDirectory());
            if (simulator.traceFile.chooseSaveFile(locale.getString("s_saveTraceFile"), "xtr")) {
                simulator.fileName.setText(simulator.traceFile.getFileName());
                OutputStream out = simulator.traceFile.openOutputStream();
                if (out == null)
                    throw new FileNotFoundException(simulator.traceFile.getFileName());
                try {
                    simulator.traceModel.writeTo(out);
                } finally {
                    out.close();
                }
            }
        } catch (FileNotFoundException ex) {
            Main.infoError.show(locale.getString("s_fileNotFoundError") + " " + ex.getMessage());
        } catch (IOException ex) {
            Main.infoError.show(ex.getMessage());
        }
    }

    public static MscPanel getMsc(SymbolicSimulator simulator) {
        return simulator.msc;
    }

    public static MscPanel getMscPanel(SymbolicSimulator simulator) {
        return simulator.msc;
    }

    public static SystemInspector getSimInspector(SymbolicSimulator simulator) {
        return simulator.inspector;
    }

    public static CoverageRegistry getCovRegistry(SymbolicSimulator simulator) {
        return simulator.covRegistry;
    }

    public static SystemInspector getViewInspector(SymbolicSimulator simulator) {
        return simulator.inspector;
    }

    public static JList getTraceList(SymbolicSimulator simulator) {
        return simulator.traceList;
    }

    /**
     * Moves the base used to sync coverage marks; indices at or below it are treated as already
     * marked.
     */
    public static int setLastSelectedTrans(SymbolicSimulator simulator, int index) {
        simulator.last_selected_trans = index;
        return index;
    }

    public static SystemInspector getInspectorRef(SymbolicSimulator simulator) {
        return simulator.inspector;
    }

    public static JPanel getMainArea(SymbolicSimulator simulator) {
        return simulator.mainArea;
    }

    public static int getNoOfProcesses(SymbolicSimulator simulator) {
        return simulator.noOfProcesses;
    }

    public static ModeHolder getTalvitecSystem(SymbolicSimulator simulator) {
        return simulator.talvitecSystem;
    }

    public static ProcessDisplayPanel[] getProcessDisplayPanels(SymbolicSimulator simulator) {
        return simulator.processDisplayPanel;
    }

    public static void resetSystem(SymbolicSimulator simulator) {
        // Clears the trace and all per-system views. Rebuilding happens here only if visible,
        // otherwise later in activated.
        simulator.traceModel.setInitialState(null);
        simulator.traceList.clearSelection();
        simulator.mainArea.removeAll();
        // Zero processes and an empty panel array make the per-process loops in
        // processPendingUpdates do nothing until rebuildViews runs, and a null visible array shows
        // every variable meanwhile.
        simulator.noOfProcesses = 0;
        simulator.processDisplayPanel = new ProcessDisplayPanel[0];
        simulator.scenarioDisplayPanel = null;
        simulator.visible = null;
        simulator.systemHasChanged = true;
        if (simulator.isVisible()) {
            TalvitecSystem sys = (TalvitecSystem)simulator.talvitecSystem.value;
            simulator.loadTraceAction.setEnabled(sys != null);
            simulator.saveTraceAction.setEnabled(simulator.traceModel.getSize() > 0);
            simulator.viewVariablesAction.setEnabled(sys != null);
            simulator.viewFullDBMAction.setEnabled(sys != null);
            simulator.viewProcessesAction.setEnabled(sys != null);
            simulator.markVisitedAction.setEnabled(sys != null);
            simulator.coverageAction.setEnabled((sys != null) && (simulator.inspector.markVisited.isSelected()));
            if (sys != null) {
                simulator.rebuildViews();
                simulator.submitInitialState();
            }
        }
    }

    /**
     * Refreshes the view and buttons without recomputing or reselecting choices.
     */
    public static void requestViewUpdate(SymbolicSimulator simulator) {
        simulator.doUpdateView = true;
        simulator.doUpdateButtons = true;
        simulator.scheduleUpdate();
    }

    /**
     * Choices are recomputed only if the selected row now maps to a different state object;
     * selection, view and buttons are redone regardless.
     */
    public static void requestChoiceUpdate(SymbolicSimulator simulator) {
        simulator.doSelectChoice = true;
        simulator.doUpdateChoices = true;
        simulator.doUpdateButtons = true;
        simulator.doUpdateView = true;
        simulator.scheduleUpdate();
    }

    public static int getStepDelay(SymbolicSimulator simulator) {
        return simulator.getReplayDelay();
    }

    public static CoverageStatistics getCoverage(SymbolicSimulator simulator) {
        return simulator.coverage;
    }

    public static void requestAllUpdates(SymbolicSimulator simulator) {
        simulator.requestUpdate();
    }

    /**
     * Ignores its argument and returns false; after it, the next scheduleUpdate queues a fresh
     * UpdateRunnable.
     */
    public static boolean clearUpdating(SymbolicSimulator simulator, boolean value) {
        simulator.updating = false;
        return false;
    }

    /**
     * Only raises the flag; the step happens in the next processPendingUpdates pass, which must be
     * scheduled separately.
     */
    public static boolean requestReplayStep(SymbolicSimulator simulator, boolean value) {
        simulator.doReplayStep = true;
        return true;
    }

    public static void triggerUpdate(SymbolicSimulator simulator) {
        simulator.scheduleUpdate();
    }

    /**
     * Only raises the flag; the step waits for a scheduled pass and for updated to be true.
     */
    public static boolean requestRandomStep(SymbolicSimulator simulator, boolean value) {
        simulator.doRandomStep = true;
        return true;
    }

    public static ResourceBundle getLocaleBundle() {
        return locale;
    }

    public static ResourceBundle getBundle() {
        return locale;
    }

    public static SymbolicState getCurrentState(SymbolicSimulator simulator) {
        return simulator.currentState;
    }

    public static SystemInspector getMainInspector(SymbolicSimulator simulator) {
        return simulator.inspector;
    }

    public static ModeHolder getSystem(SymbolicSimulator simulator) {
        return simulator.talvitecSystem;
    }

    /**
     * Ignores its argument; phases waiting for choices run on the next pass, which the caller must
     * schedule.
     */
    public static boolean markUpdated(SymbolicSimulator simulator, boolean value) {
        simulator.updated = true;
        return true;
    }

    /**
     * Installs a choice list computed elsewhere and clears the choice selection.
     */
    public static void replaceChoices(SymbolicSimulator simulator, ArrayList transitions) {
        simulator.setChoices(transitions);
    }

    public static String setErrorMessage(SymbolicSimulator simulator, String message) {
        simulator.errorMessage = message;
        return message;
    }

    public static String getErrorMessage(SymbolicSimulator simulator) {
        return simulator.errorMessage;
    }

    public static ArrayList setProblems(SymbolicSimulator simulator, ArrayList list) {
        simulator.problems = list;
        return list;
    }

    public static ArrayList getProblems(SymbolicSimulator simulator) {
        return simulator.problems;
    }

    public static SystemInspector getInspectorHandle(SymbolicSimulator simulator) {
        return simulator.inspector;
    }
}
