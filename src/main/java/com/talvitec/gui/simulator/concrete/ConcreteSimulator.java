/*
 * A Swing panel for stepping through a concrete, time-valued simulation of a system and keeping
 * its views in step. The user picks a transition and a delay in the choice list, and
 * fireTransition hands the current state, edges, absolute time and delay to the Updater;
 * applySuccessor then stores the new state, inserts a record into the trace and reloads the choice
 * list. Selecting a trace row runs valueChanged, which re-evaluates that row's state through the
 * same Updater with no edges. View refreshes are batched: request methods set dirty flags,
 * scheduleUpdate queues one UpdateTask, and applyPendingUpdates consumes the flags. The static
 * helpers give editor-package collaborators access to private state.
 */
package com.talvitec.gui.simulator.concrete;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Location;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.concrete.ConcreteVariable;
import com.talvitec.model.system.concrete.Limit;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import editor.ChoiceMouseListener;
import editor.ChoiceView;
import editor.ChoiceViewModel;
import editor.GanttCorner;
import editor.GanttPane;
import editor.GanttRows;
import editor.GanttScale;
import editor.GanttTimeline;
import editor.GanttViewModel;
import editor.MscPanel;
import editor.ModeHolder;
import editor.WrapLayout;
import editor.ProcessDisplayPanel;
import editor.SimulationThread;
import editor.SimulatorBase;
import editor.SimulatorListener;
import editor.SystemObserver;
import editor.TemplateLoader;
import editor.TimeSpinnerModel;
import editor.TraceCellRenderer;
import editor.TraceModel;
import editor.Updater;
import editor.VariableNodes;
import editor.VisibleVariablesDialog;
import editor.ViewProcessesAction;
import editor.ViewVariablesAction;
import editor.ViewFullDBMAction;
import editor.ResetDelayAction;
import editor.ToggleAutomaticTimeAction;
import editor.FireTransitionAction;
import editor.RandomAction;
import editor.NextAction;
import editor.PrevAction;
import editor.FirstAction;
import editor.LastAction;
import editor.GanttZoomInAction;
import editor.GanttZoomOutAction;
import editor.GanttZoomFitAction;
import editor.TraceRunnable;
import editor.RandomRunnable;
import editor.UpdateTask;
import editor.VariablesTask;

public final class ConcreteSimulator extends SimulatorBase implements ListDataListener, ListSelectionListener, SimulatorListener {
    private TraceModel traceModel;
    private ConcreteState currentState;
	/**
	 * Step size for the time spinners, read through getSpinnerStepSize; the string form fixes the
	 * scale at 6 decimal places.
	 */
	private final BigDecimal spinnerStepSize = new BigDecimal("0.100000");
    private JSpinner currentTimeSpinner;
    private JSpinner delaySpinner;
    
	/**
	 * Both spinner models are built in the constructor, and fireStateChanged is called on them
	 * whenever the delay or the selection changes so the shown value stays current.
	 */
	private TimeSpinnerModel currentTimeModel;
	private TimeSpinnerModel delayModel;    
    private JScrollPane choicePane;

    private JScrollPane processScrollPane;
    private ChoiceView choiceView;
    
    public ChoiceViewModel choiceViewModel;
    
    /**
     * One flag per integer variable, then one per clock, in the order showVisibleVariables and
     * applyPendingUpdates use. It is null until rebuildProcessPanels runs, and reset sets it back
     * to null.
     */
    private boolean[] visible;

    // Variables concerning the Gantt chart.
    public GanttPane ganttPane;
    public GanttViewModel ganttViewModel;
    /**
     * Starts true and is set again by fireTransition and reset; wasGanttTransitionFired reads it
     * and clearGanttTransitionFlag clears it.
     */
    private boolean ganttATransitionWasFired = true;
    
// Variables used for updating the view.
    protected final String CANNOT_EVALUATE_MESSAGE = locale.getString("s_updateThread_cannotEvaluateMessage");
    
    /**
     * Dirty flags set by the request methods and reset by applyPendingUpdates after it handles
     * each one; several requests before one pass collapse into that single pass.
     */
    private boolean doUpdateLocations = false;
	private boolean doUpdateVariables = false;
	private boolean doUpdateEdges = false;
	private boolean doUpdateActions = false;
	/**
	 * When false, valueChanged leaves the delay alone; seekToTime clears it around its own
	 * selection change so the delay it sets is not overwritten.
	 */
	private boolean doUpdateDelay = true;
    
    /**
     * Amount by which selectRandomTransition moves strict bounds inward. A strict lower bound of 2
     * becomes 2.001, and a strict upper bound of 5 becomes 4.999.
     */
    public static BigDecimal EPSILON = new BigDecimal("0.001");
    /**
     * True while an UpdateTask is queued, so scheduleUpdate posts no second task;
     * clearUpdatingFlag resets it.
     */
    private boolean updating = false;
    /**
     * Action enabling in applyPendingUpdates runs only while this is true, and setUpdated sets it;
     * until then doUpdateActions stays pending.
     */
    private boolean updated = false;
    
    private final Updater updater;
    
// The simulation thread object.
    private final SimulationThread simulationThread;
    
 // The runnable objects used for automatic simulation.
    private final Runnable simulateTraceRunnable = new TraceRunnable(this);
    
    /**
     * toggleSimulation and isRandomSimulating compare against this instance by identity, so the
     * same object must be passed in to start random mode.
     */
    private final Runnable simulateRandomRunnable = new RandomRunnable(this);

// **************************************************************************************************************
// Actions used in the simulator toolbar.
// **************************************************************************************************************
    
    public AbstractAction viewProcessesAction = new ViewProcessesAction(this);
    /**
     * The toolbar actions below start disabled in the constructor; applyPendingUpdates re-enables
     * the stepping ones, and reset, activated and deactivated switch the three view actions.
     */
    public AbstractAction viewVariablesAction = new ViewVariablesAction(this);
    public AbstractAction viewFullDBMAction = new ViewFullDBMAction(this);
	public AbstractAction resetDelayAction = new ResetDelayAction(this);
	public AbstractAction toggleAutomaticTimeAction = new ToggleAutomaticTimeAction(this);
	public AbstractAction fireTransitionAction = new FireTransitionAction(this);
	public AbstractAction randomAction = new RandomAction(this);
	public AbstractAction nextAction = new NextAction(this);
	public AbstractAction prevAction = new PrevAction(this);
	public AbstractAction firstAction = new FirstAction(this);
	public AbstractAction lastAction = new LastAction(this);

// **************************************************************************************************************
// Actions used in the Gantt chart.
// **************************************************************************************************************
	
	public AbstractAction ganttZoomInAction = new GanttZoomInAction(this);

	public AbstractAction ganttZoomOutAction = new GanttZoomOutAction(this);
	
	public AbstractAction ganttZoomFitAction = new GanttZoomFitAction(this);

// **************************************************************************************************************
// State kept for rebuilding the process panels.
// **************************************************************************************************************	
	
	boolean systemHasChanged = false;
	/**
	 * Zoom levels and process visibility saved in deactivated and restored by rebuildProcessPanels
	 * when no default zoom is needed.
	 */
	double[] oldZooms = null;
	boolean[] oldVisible = null;
    
// **************************************************************************************************************
// Constructor.
// **************************************************************************************************************

public ConcreteSimulator(SystemInspector inspector, ModeHolder holder) {
        super(inspector, holder);
        ganttViewModel = new GanttViewModel();
        this.simulationThread = new SimulationThread(this);
        this.updater = new Updater(this);
        
        // The choice model reports delay and selection changes back through the SimulatorListener
        // methods here, so this registration is what drives delayChanged and selectionChanged.
        ChoiceViewModel newChoiceViewModel = new ChoiceViewModel();
        if (choiceViewModel != null) choiceViewModel.listenerList.remove(SimulatorListener.class, this);
        choiceViewModel = newChoiceViewModel;
        choiceViewModel.addListener(this);
        
        // Listening to the trace lets intervalAdded move the selection onto each newly inserted
        // entry.
        TraceModel newTrace = new TraceModel();
        if (traceModel != null) traceModel.removeListDataListener(this);
        traceModel = newTrace;
        traceModel.addListDataListener(this);

        // Create mappings for action identifiers to actions.
        ActionMap actionMap = getActionMap();
        // The keys here are the ones the keystrokes below map to; a key missing from this map
        // would leave its shortcut dead.
        actionMap.put("step", fireTransitionAction);
        actionMap.put("prev", prevAction);
        actionMap.put("next", nextAction);
        actionMap.put("first", firstAction);
        actionMap.put("last", lastAction);
        actionMap.put("play", toggleAutomaticTimeAction);
        actionMap.put("random", randomAction);
        
        // Create shortcuts for the simulator toolbar.
        InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // WHEN_IN_FOCUSED_WINDOW makes these single-key shortcuts fire wherever focus sits inside
        // the window.
        inputMap.put(KeyStroke.getKeyStroke("Q"), "prev");
        inputMap.put(KeyStroke.getKeyStroke("A"), "next");
        inputMap.put(KeyStroke.getKeyStroke("P"), "play");
        inputMap.put(KeyStroke.getKeyStroke("R"), "random");
        inputMap.put(KeyStroke.getKeyStroke("F"), "first");
        inputMap.put(KeyStroke.getKeyStroke("L"), "last");
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), "step");
        
        // Load layout.
        TemplateLoader loader = new TemplateLoader(this);
        // The layout is loaded before any of the components below are configured. The private
        // fields processScrollPane, choicePane, ganttPane and both spinners are not assigned
        // anywhere else in this class.
        loader.insert("xml/Simulator2.xml", this);
        
        // The EnableWindowBlit client property asks the viewport to scroll by blitting.
        processScrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        processScrollPane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
        processScrollPane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);
        mainArea.setBackground(PROCESS_FILL_COL);
        // WrapLayout lets the process panels flow left-aligned into new rows, with 5-pixel gaps.
        mainArea.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 5));
        
        // Slider labels.
        Dictionary<Integer,JLabel> dict = new Hashtable<Integer,JLabel>();
        // Lower slider values are labelled fast and higher ones slow; the slider's change events
        // go to the simulation thread.
        dict.put(10, new JLabel(locale.getString("s_slider_fast"), SwingConstants.RIGHT));
        dict.put(100, new JLabel(locale.getString("s_slider_slow"), SwingConstants.LEFT));
        slider.setLabelTable(dict);
        
        // Setup the trace list and its model.
        TraceCellRenderer traceCellRenderer = new TraceCellRenderer(this);
        traceList.setCellRenderer(traceCellRenderer);
        // A fixed height taken from the renderer spares the list from measuring each row.
        traceList.setFixedCellHeight(traceCellRenderer.getPreferredSize().height);
        traceList.setModel(traceModel);
        // Single-interval selection lets the MSC panel, which shares this selection model, see a
        // contiguous range.
        traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        traceList.setFont(traceList.getFont().deriveFont(Font.PLAIN));
        
   // Setup the ChoiceView (transition choice list).
        choiceView = new ChoiceView(choiceViewModel);
        choiceView.addMouseListener(new ChoiceMouseListener(this));
        // SIMPLE_SCROLL_MODE repaints the whole viewport on each scroll instead of blitting.
        choicePane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        choicePane.setViewportView(choiceView);
        
        // Setup the Gantt chart.
        ganttPane.rows = new GanttRows(ganttViewModel, ganttPane);
        ganttPane.scale = new GanttScale(ganttViewModel, ganttPane);
        ganttPane.timeline = new GanttTimeline(ganttViewModel, ganttPane);
        // The scale starts at the timeline's zoom so that both parts of the chart agree.
        ganttPane.scale.setZoom(ganttPane.timeline.zoom.doubleValue());
        ganttPane.setEnabled(true);
        ganttPane.setVisible(true);
        ganttPane.setAutoscrolls(true);
        ganttPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        ganttPane.getViewport().setAutoscrolls(true);
        ganttPane.getVerticalScrollBar().setUnitIncrement(20);
        ganttPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, new GanttCorner());
        
        // Setup MSC panel.
        msc = new MscPanel(talvitecSystem,
        		           traceModel,
        		           traceList.getSelectionModel());
        
        // mainSplit is looked up by name in the loaded layout, and the MSC panel is placed on its
        // right.
        JSplitPane mainSplit = (JSplitPane) loader.find("mainSplit");
        mainSplit.setRightComponent(msc);
        JPopupMenu mscPopupMenu = (JPopupMenu) loader.render("xml/MSCPopupMenu.xml");
        msc.setComponentPopupMenu(mscPopupMenu);
        
        // Initialize spinners.
    	delayModel = new TimeSpinnerModel(this, 1);
    	currentTimeModel = new TimeSpinnerModel(this, 0);
    	// The delay and current-time models are only attached once both exist, since the spinners
    	// need them for display.
    	delaySpinner.setModel(delayModel);
    	currentTimeSpinner.setModel(currentTimeModel);
        
        // Set enabled status.
        choiceView.setEnabled(false);
        // Every stepping control starts disabled; nothing can be fired or navigated until a trace
        // row is selected and applyPendingUpdates recomputes these states.
        resetDelayAction.setEnabled(false);
        toggleAutomaticTimeAction.setEnabled(false);
        fireTransitionAction.setEnabled(false);
        randomAction.setEnabled(false);
        nextAction.setEnabled(false);
        prevAction.setEnabled(false);
        firstAction.setEnabled(false);
        lastAction.setEnabled(false);
        delaySpinner.setEnabled(false);
        currentTimeSpinner.setEnabled(false);
        
        // Register listeners.
        talvitecSystem.addObserver(new SystemObserver(this));
        // Trace selection changes arrive at valueChanged, which re-evaluates the selected state.
        traceList.addListSelectionListener(this);
        slider.addChangeListener(simulationThread);

        // Miscellaneous initialization.
        variablesTree.setFont(variablesTree.getFont().deriveFont(Font.PLAIN));
        variablesTree.setHighlightColor(new Color(49, 101, 255));
}
  
// ***********************************************************************************************************
// Methods related to setting up the simulation.
// ***********************************************************************************************************    
      
 /**
     * Fires a transition from the current state; i.e. apply the currently selected transition in the
     * <code>ChoiceViewModel</code>.
     * @see ChoiceViewModel
     */
    public final void fireTransition() {
        // Requires a selected transition; with selectedIndex at -1 the array access fails before
        // the null check below. The fire action is enabled only when a selectable transition is
        // selected and a state exists.
        int index = choiceViewModel.selectedIndex;
        SystemEdgeSelect[] selects = choiceViewModel.transitions[index].getEdges();
        BigDecimal delay = choiceViewModel.delay;
        if (currentState == null) throw new IllegalStateException("Attempt to fire a transition while no state was selected");
	    // Using a zero delay gives the time of the selected trace state itself; the delay travels
	    // separately to the Updater.
	    BigDecimal absTime = toAbsoluteTime(BigDecimal.ZERO);
	    choiceViewModel.clearSelection();
	    // The resulting successor is handled in applySuccessor, which takes the same delay and
	    // edges; because the edges are non-empty, that call records a new trace entry.
	    updater.update(currentState, selects, absTime, delay);
	    // A transition was just fired and the Gantt chart should therefore
	    // be scrolled after the new current state.
	    ganttATransitionWasFired = true;
    }

// ***********************************************************************************************************
// Methods related to navigation in the trace.
// ***********************************************************************************************************
    
    private ArrayList<ConcreteTransition> getSelectableTransitions() {
	    ConcreteTransition[] transitions = choiceViewModel.transitions;
	    ArrayList<ConcreteTransition> list = new ArrayList<ConcreteTransition>();
	    // Only selectable transitions are kept; both random selection and the random action's
	    // enabled state depend on this list.
	    for (int i = 0; i < transitions.length; i++) if (transitions[i].isSelectable()) list.add(transitions[i]);
	    return list;
    }
    
    /**
     * Picks a selectable transition uniformly at random, selects its edges and sets a random delay
     * within its bounds. Returns false when nothing is selectable or when the chosen delay falls
     * outside the bounds, which makes random simulation stop.
     */
    private boolean selectRandomTransition() {
	    ArrayList<ConcreteTransition> list = getSelectableTransitions();
	    if (list.size() > 0) {
	        ConcreteTransition transition = list.get((int)(list.size()*Math.random()));
	        SystemEdgeSelect[] edges = transition.getEdges();
	        choiceViewModel.selectEdges(edges);
	        Limit edgeLow = transition.getStartSelect();
	        BigDecimal valLow = edgeLow.getValue();
	        BigDecimal low = edgeLow.isStrict() ? valLow.add(EPSILON) : valLow;
	        Limit edgeHigh = transition.getEndSelect();
	        BigDecimal valHigh = edgeHigh.getValue();
	        // A null upper value means the transition has no upper bound, and the next branch
	        // handles it.
	        BigDecimal high = (valHigh == null ? null : edgeHigh.isStrict() ? valHigh.subtract(EPSILON) : valHigh);
	        BigDecimal delay;
	        if (high == null) {
	            // Now, we generate a random number between 0 (inclusive) and 1 (exclusive).
	            BigDecimal random = new BigDecimal(Math.random());
	            // Because 1-random lies in (0, 1], the delay is at least 10 and grows without
	            // limit as random nears 1. DECIMAL128 is needed since 1/(1-random) often does not
	            // terminate. For example, low 2 and random 0.5 give 10 × 2 = 20, so the delay is
	            // 22.000000.
	            BigDecimal timeToNextTransition = new BigDecimal("10");
	            // This gives a delay of 10/(1-random) after the lower bound.
	            delay = timeToNextTransition.multiply(BigDecimal.ONE.divide(BigDecimal.ONE.subtract(random), MathContext.DECIMAL128));
	            delay = low.add(delay).setScale(6, RoundingMode.HALF_UP);
	        }
	        else {
	        	// Example with bounds [2, 5) and the upper bound strict: high is 4.999 and diff is
	        	// 2.999. A random value of 0.5 gives 1.4995, so the delay is 3.4995.
	        	if (low.compareTo(high) <= 0) {
		        	BigDecimal diff = high.subtract(low);
		            delay = low.add(diff.multiply(new BigDecimal(Math.random())).setScale(6, RoundingMode.DOWN));
	        	}
	        	else {
	        		// Strict bounds that lie very close together cross once EPSILON is applied, so
	        		// the midpoint of the raw bounds is used instead. Strict (1, 1.001) gives
	        		// 1.0005, which passes the check below. Strict (1, 1) gives 1, which the check
	        		// rejects.
	        		delay = valLow.add(new BigDecimal("0.5").multiply(valHigh.subtract(valLow)));
	        	}
	            // Since && binds tighter than ||, this tests four cases: strict low with delay ≤
	            // low, delay < low, strict high with delay ≥ high, and delay > high.
	            if (edgeLow.isStrict() && delay.compareTo(valLow) <= 0 || delay.compareTo(valLow) < 0 ||
	            	edgeHigh.isStrict() && delay.compareTo(valHigh) >= 0 || delay.compareTo(valHigh) > 0) {
	            	return false;
	            }
	            delay = delay.setScale(6, RoundingMode.HALF_UP);
	        }
	        setDelay(delay);
	        return true;
	    }
	    else {
	        return false;
	    }
    }
    
    /** Selects the next state in the trace. */
    public final void selectNext() {
   	    // Moves by one list entry, which may be a state or a record. Nothing happens when no row
   	    // is selected or the last entry is already selected.
   	    int index = traceList.getSelectedIndex();
   	    if (index >= 0 && index < traceModel.getSize() - 1) {
   	        selectTraceIndex(index + 1);
   	    }
    }
    
    /** Selects the previous state in the trace. */
    public final void selectPrevious() {
        int index = traceList.getSelectedIndex();
        // Index 0 or no selection leaves the selection unchanged.
        if (index > 0 && index < traceModel.getSize()) {
            selectTraceIndex(index - 1);
        }
    }
    
    /** Selects the first state in the trace. */
    public final void selectFirst() {
        if (traceModel.getSize() == 0) return;
        // Jumps to the start only when a row is already selected, so an unselected trace stays
        // unselected.
        if (traceList.getSelectedIndex() >= 0) selectTraceIndex(0);
        		
    }
    
    /** Selects the last state in the trace */
    public final void selectLast() {
        // On an empty trace with no selection both sides are -1 and nothing happens.
        if (traceList.getSelectedIndex() == traceModel.getSize() - 1) return;
    	selectTraceIndex(traceModel.getSize() - 1);
    }
    
    /**
     * Goes to a specific state in the trace: determines the appropriate state, select that, and finally
     * sets the delay of the <code>ChoiceViewModel</code> to reflect the given time.
     * @param time an absolute time
     */
    public final void seekToTime(BigDecimal time) {
        // Binary search over the states, which sit at even indices (the asserts check this), for
        // the last state at or before time. The offset from that state becomes the delay. Example:
        // states at indices 0, 2 and 4 with times 0, 3 and 7, seeking time 5. The first middle is
        // j=2; 5 is not below 3, so i=2, the loop ends and the delay is 5 − 3 = 2.
        if (time.compareTo(getCurrentTime()) == 0) return;		//Already at the correct time
	    // Perform a binary search.
	    int i = 0;
        int index = traceModel.getSize() - 1;
	    assert index % 2 == 0;
	    // At or past the last state, the search starts and ends at the last state, and the loop
	    // does not run.
	    if (time.compareTo(((ConcreteState) traceModel.getElementAt(index)).getTime()) >= 0) i = index; // at or past the last state
	    // i and index stay on even indices and close in until they are one state apart. An exact
	    // time match stops the loop early.
	    while (i < index - 2) {
	        int j = (i + index) / 2;
	        // Midpoints are moved up to an even index so that j always lands on a state.
	        if (j % 2 != 0) ++j;
	        System.out.println("r=" + index + ", l=" + i + ", m=" + j);
	        assert j % 2 == 0 : "r=" + index + ", l=" + i + ", m=" + j;
	        if (time.compareTo(((ConcreteState) traceModel.getElementAt(j)).getTime()) < 0) index = j;
	        else if (time.compareTo(((ConcreteState) traceModel.getElementAt(j)).getTime()) <= 0) { i = j; break; }
	        else i = j;
	    }
	    // JList fires selection events synchronously, so valueChanged runs inside
	    // selectTraceIndex; with the flag off it keeps its own delay out of the way of the
	    // setDelay below.
	    doUpdateDelay = false;
	    selectTraceIndex(i);
	    // For i > 0 the delay is measured from state i's time; at i = 0 the given time is used
	    // unchanged.
	    if (i > 0) setDelay(time.subtract(((ConcreteState) traceModel.getElementAt(i)).getTime()));
	    else setDelay(time);
	    doUpdateDelay = true;
    }
    
// ***********************************************************************************************************
// Queries for features of the current selected state in the trace.
// ***********************************************************************************************************
    
    /**
     * Gets the current (absolute) time, i.e. time offset plus time from the selected state in the trace.
     * The delay in the choice view model corresponds to the t which gets added to the state in the trace
     * to give the absolute time.
     * @see editor.ChoiceViewModel
     * @return the current (absolute) time
     */
    public final BigDecimal getCurrentTime() {
	    // Example: a selected state at time 3 with a choice delay of 2 gives 5.
	    return toAbsoluteTime(choiceViewModel.delay);
    }
    
    /**
     * The passed argument is interpreted to be delay rather than an absolute time reference,
     * and is added to the time of the currently selected state in the trace.
     */
    private BigDecimal toAbsoluteTime(BigDecimal delay) {
        // A selected record is timed from the state just before it, at selectedIndex − 1, so
        // selecting a record at index 3 uses the state at index 2. With no selection the delay is
        // returned as is.
        int selectedIndex = traceList.getSelectedIndex();
        if (selectedIndex >= 0) {
	        if (TraceModel.isStateIndex(selectedIndex)) {
	           	ConcreteState selectedState = (ConcreteState) traceModel.getElementAt(selectedIndex);
	            return selectedState.getTime().add(delay);
	        }
	        else {
	            ConcreteState selectedState = (ConcreteState) traceModel.getElementAt(selectedIndex - 1);
	            return selectedState.getTime().add(delay);
	        }
	    }
	    else {
	    	return delay;
	    }
	}

    /**
     * Set the delay (time) as entered by the user.
     * @param delay
     */
	public final void setDelay(BigDecimal delay) {
	    choiceViewModel.setDelay(delay);
	}
	
	public final BigDecimal getDelay() {
        return choiceViewModel.delay;
	}
	    
// ***********************************************************************************************************
// Methods related to updating the trace and the view.
// ***********************************************************************************************************    
	    
    /** Sets the new current state and schedules the needed updates.
     * @see editor.Updater
     */
	public final void applySuccessor(BigDecimal delay, SystemEdgeSelect[] edges, ConcreteSuccessor successor) {
		// Update the view.
		currentState = successor.getState();
		// The state's invariant goes to the choice model so that the delay choice reflects it.
		choiceViewModel.setInvariant(currentState.getInvariant());
		// The time is read before the trace is changed below, so it uses the selection and delay
		// current at this moment.
		ganttViewModel.setCurrentTime(getCurrentTime());
		doUpdateLocations = true;
		// scheduleUpdate and the two request calls queue just one UpdateTask between them, because
		// the updating guard ignores the repeats.
		scheduleUpdate();
		requestVariablesUpdate();
		// Update the trace.
		if (edges.length > 0) {
		    int index = traceList.getSelectedIndex();
		    traceModel.insertRecord(TraceModel.isStateIndex(index) ? index : index - 1,
		                            new ConcreteTransitionRecord(delay, edges, currentState));
		    choiceViewModel.setTransitions(successor.getTransitions());
		    // In random mode the next random transition is chosen at once. If none can be chosen,
		    // toggleSimulation(null) stops the run.
		    if (isRandomSimulating() && !selectRandomTransition()) toggleSimulation(null);
		}
		else {
 	        // The empty-edge branch comes from trace navigation through valueChanged, so no record
 	        // is inserted.
 	        choiceViewModel.setTransitions(successor.getTransitions());
		    int index = traceList.getSelectedIndex(); 	        
	        if (isRandomSimulating() && !selectRandomTransition()) toggleSimulation(null);
	        else if (index >= 0 && index < traceModel.getSize() - 1) {
	            choiceViewModel.selectEdges((TraceModel.isStateIndex(index) ?
	           		(ConcreteTransitionRecord) traceModel.records.get(index / 2 + 1) :
	            	(ConcreteTransitionRecord) traceModel.records.get(index / 2 + 1)).getEdges());
	        }
		}
		requestActionsUpdate();
	}
	
	// ************************************************************************************************************
	// Scheduling updates and starting the simulation.
	// ************************************************************************************************************
	
	private void toggleSimulation(Runnable runnable) {
	    // Starts only when idle and given a runnable; every other call, including a second call
	    // while running, stops the simulation. The SELECTED_KEY values keep the toggle buttons in
	    // step with the thread.
	    if (simulationThread.getRunnable() == null && runnable != null) {
	        if (runnable == simulateTraceRunnable) toggleAutomaticTimeAction.putValue(Action.SELECTED_KEY, true);
	        else if (runnable == simulateRandomRunnable) { selectRandomTransition(); randomAction.putValue(Action.SELECTED_KEY, true); }
	        simulationThread.setRunnable(runnable);
	    }
	    else {
	        toggleAutomaticTimeAction.putValue(Action.SELECTED_KEY, false);
	        randomAction.putValue(Action.SELECTED_KEY, false);
	        simulationThread.setRunnable(null);
	    }
	    requestActionsUpdate();
	}
	
	private boolean isRandomSimulating() {
	    if (simulationThread.getRunnable() == simulateRandomRunnable) return true;
	    else return false;
	}
	
	// ************************************************************************************************************
	// Reset, rebuild, and refresh the simulator state and configuration.
	// ************************************************************************************************************
	
	/** Clears the trace and the Gantt chart and, if visible, rebuilds the view for the current system. */
	public final void reset() {
		// Clears the trace and the selection, then drops the process panels and the variable flags
		// together, since visible must match the next rebuild's variable count.
		traceModel.setTrace(null);
		traceList.clearSelection();
	    mainArea.removeAll();        
	    visible = null;
	    // Reset flag for rebuilding process panels.
	    systemHasChanged = true;
	    
		// Reset the Gantt chart.		
        ganttViewModel = new GanttViewModel();
        // The timeline, rows and scale all keep their own reference to the model, so each must be
        // pointed at the new one.
        ganttPane.timeline.viewModel = ganttViewModel;
        ganttPane.timeline.zoom = 30.0;
        ganttPane.timeline.view.refreshView();
        ganttPane.rows.viewModel = ganttViewModel;
        ganttPane.scale.viewModel = ganttViewModel;
        // Set so the Gantt chart is scrolled to the next state shown.
        ganttATransitionWasFired = true;
        
	    // When hidden, the rebuild is left to activated, which sees systemHasChanged.
	    if (isVisible()) {
			// Setup rules for the available operations.
	        TalvitecSystem found = (TalvitecSystem) talvitecSystem.value;
	        viewVariablesAction.setEnabled(found != null);
	        viewFullDBMAction.setEnabled(found != null);
	        viewProcessesAction.setEnabled(found != null);

			// Rebuild process panels if a system is present.
	        if (found != null) {
	            // Panels are rebuilt before the engine task is submitted, so they exist when the
	            // system state is set up.
	            rebuildProcessPanels();
	            refreshSystem();
	        }
	    }		
	}
	
	private void rebuildProcessPanels() {
		TalvitecSystem found = (TalvitecSystem) talvitecSystem.value;
		
		//Create processPanels to show processes.
	    systemHasChanged = false;
	    if (found == null) return;
      
      int numberOfProcesses = found.getNoOfProcesses();
	    // Panel i shows process i; applyPendingUpdates relies on this when indexing by location
	    // position and by edge process index.
	    processDisplayPanel = new ProcessDisplayPanel[numberOfProcesses];
	    
		for (int i = 0; i < numberOfProcesses; i++) {
			com.talvitec.model.system.Process process = found.getProcess(i);
			processDisplayPanel[i] = new ProcessDisplayPanel(this, process.getName(), process.getTranslator());
			mainArea.add(processDisplayPanel[i]);
			processDisplayPanel[i].setTemplate(process.getTemplate());
		}
		// Prepare for showing variables (visible[] has a value for each int-variable and clock in the system).
		visible = new boolean[found.getNoOfVariables() + found.getNoOfClocks()];
		Arrays.fill(visible, true);
		
     // When a default zoom is needed, 0.75 is applied and the view is scrolled to the top-left
     // corner with an empty rectangle at 0,0.
     if (needsDefaultZoom()){
    	 setZoom(0.75);
    	 mainArea.scrollRectToVisible(new Rectangle());
    		 
     } else {
    	 //restore view parameters from old simulator
    	 if (oldZooms != null ) setZooms(oldZooms);
    	 if (oldVisible != null) setProcessesVisible(oldVisible);
     }
	}
     
	/**
	 * The system set-up work goes to the inspector's engine as a VariablesTask; nothing happens
	 * without a system.
	 */
	private void refreshSystem() {
        TalvitecSystem found = (TalvitecSystem) talvitecSystem.value;        
        if (found == null) return;

        // Start an engine task in order to set up the system.
        inspector.engine.submit(new VariablesTask(this, found));
	}

	/**
	 * Returns the index of the currently selected state in the trace, or -1 (no selection). 
	 * @return index of current selection in trace
	 */
	public final int getSelectedTraceIndex() {
		return traceList.getSelectedIndex();
	}
	
	/**
	 * Sets the current selection in the trace to the given index.
	 * @param index index to select
	 */
	public final void selectTraceIndex(int index) {
	    // An unchanged index returns early, which avoids a redundant valueChanged. Any
	    // out-of-range index, -1 included, clears the selection.
	    if (index != traceList.getSelectedIndex()) {
	        if (traceList != null && 
	            index >= 0 && index < traceList.getModel().getSize()) traceList.setSelectedIndex(index);
	        else traceList.clearSelection();
	    }
	}

	/**
	 * Needs a loaded system, since found is used without a check.
	 */
	public final void showVisibleVariables() {
		TalvitecSystem found = (TalvitecSystem) talvitecSystem.value;
        int intVariableCount = found.getNoOfVariables();
        int clockCount = found.getNoOfClocks();
        // Names are built integer variables first, then clocks, in the same order as visible, so
        // each name lines up with its flag.
        String[] int_names = new String[intVariableCount + clockCount];
        for (int i = 0; i < intVariableCount; ++i) {
        	int_names[i] = found.getVariableName(i);
        }
        for (int i = 0; i < clockCount; ++i) {
        	int_names[intVariableCount + i] = found.getClockName(i);
        }
        // The dialog gets the visible array itself; when it returns true the variables are
        // redrawn.
        if(VisibleVariablesDialog.show((Frame) getTopLevelAncestor(), locale.getString("s_visibleVariables"), int_names, visible)) {
		    requestVariablesUpdate();
        }		
    }

    private void requestVariablesUpdate() {
	    // Flags set here accumulate until the queued UpdateTask runs, so several requests lead to
	    // one refresh.
	    doUpdateVariables = true;
	    scheduleUpdate();
    }
    
    private void requestActionsUpdate() {
        doUpdateActions = true;
        scheduleUpdate();
    }
	
    private void scheduleUpdate() {
        // Only the first request posts a task to the event queue; later ones rely on it until
        // clearUpdatingFlag resets the guard.
        if (!updating) {
            updating = true;
            EventQueue.invokeLater(new UpdateTask(this));
        }
    }
    
    
	
// ***********************************************************************************************************
// List data and selection listener methods.
// ***********************************************************************************************************    

	// ListDataListener methods for handling trace changes.
	
	/** Called if the trace model has grown; i.e. records/states were added. */
	@Override
	public final void intervalAdded(ListDataEvent e) {
	    // getIndex1 is the last index of the added interval, so the selection lands on the newest
	    // entry.
	    selectTraceIndex(e.getIndex1());
	}

	/** Called if the trace model has shrunk; i.e.records/states were removed */
	@Override
	public final void intervalRemoved(ListDataEvent e) {
	    // Any removal clears the selection; valueChanged then nulls the state and zeroes the
	    // delay.
	    selectTraceIndex(-1);
	}

	/** Not in use at the moment. */
	@Override
	public final void contentsChanged(ListDataEvent e) {}

	/**
	 * Keeps currentState, the choice list and the delay matching the selected trace row.
	 */
	@Override
	public final void valueChanged(ListSelectionEvent e) {
	    int index = traceList.getSelectedIndex();
	    // With no selection, the state is dropped and the delay goes back to zero.
	    if (index == -1) {
	        setDelay(BigDecimal.ZERO);
	        currentState = null;
	    }
	    else {
	        // State index 2k and record index 2k+1 both map to records.get(k); its target is the
	        // state to show.
	        ConcreteState target = ((ConcreteTransitionRecord) traceModel.records.get(index / 2)).getTarget();
	        // Moving between a state and the record that shares its target needs no re-evaluation.
	        if (target == currentState) { }
	        else {
  	            BigDecimal absTime = toAbsoluteTime(BigDecimal.ZERO);
  	    	    choiceViewModel.clearSelection();
  	    	    // Empty edges make applySuccessor take the navigation branch, so nothing is added
  	    	    // to the trace.
  	    	    updater.update(target, new SystemEdgeSelect[0], absTime, BigDecimal.ZERO);
  	    	    if (doUpdateDelay) {
  	                BigDecimal delay;
  	                // A record gives its own delay. A state gives the delay of the record after
  	                // it, or zero when it is the last entry.
  	                if (TraceModel.isRecordIndex(index)) delay = ((ConcreteTransitionRecord) traceModel.getElementAt(index)).getDelay();
  	                else {
  	                    if (traceModel.getSize() <= index + 1) delay = BigDecimal.ZERO;
  	                    else delay = ((ConcreteTransitionRecord) traceModel.getElementAt(index + 1)).getDelay();
  	                }
  	                setDelay(delay);
  	    	    }
	        }
	    }
	    // Force an update of the value displayed in the spinners.
		currentTimeModel.fireStateChanged();
		// Update the actions' enabled status.
		requestActionsUpdate();
	}
	
	// ***********************************************************************************************************
	// Implementation of SimulatorListener interface.
	// ***********************************************************************************************************
	
	/**
	 * Updates the variables, the actions and both spinners.
	 */
	@Override
	public final void delayChanged() {
	    // Variable values are evaluated at the current delay, so every delay change refreshes them
	    // along with the controls and both spinners.
	    requestVariablesUpdate();
	    requestActionsUpdate();
	    currentTimeModel.fireStateChanged();
	    delayModel.fireStateChanged();		
	}
	
	/** Not used at the moment. */
	@Override
	public final void choiceChanged(ChoiceViewModel model) {}

	@Override
	public final void transitionsChanged() { }

	/**
	 * Updates the actions and the highlighted edges of the selected transition.
	 */
	@Override
    public final void selectionChanged() {
        // Flags the edge highlighting so the panels show the newly selected transition.
        requestActionsUpdate();
        doUpdateEdges = true;
        scheduleUpdate();
    }
    
    /**
     * Enables the view actions if a system is present and rebuilds the process panels if needed.
     */
	@Override
    public final void activated() {
		// This is where the rebuild deferred by reset happens when the simulator was hidden at the
		// time.
		TalvitecSystem found = (TalvitecSystem) talvitecSystem.value;
        viewVariablesAction.setEnabled(found != null);
        viewFullDBMAction.setEnabled(found != null);
        viewProcessesAction.setEnabled(found != null);
        
		// Rebuild process panels if the system has changed and is present.
        if (systemHasChanged && found != null) {
            rebuildProcessPanels();
            refreshSystem();
        }
    }

    /**
     * Stops the simulation, remembers the view parameters and disables the view actions.
     */
	@Override
    public final void deactivated() {
        // toggleSimulation(null) always stops a running simulation; the view settings are saved
        // for rebuildProcessPanels to restore.
        toggleSimulation(null);
        oldZooms = getZooms();
        oldVisible = getProcessesVisible();
        viewProcessesAction.setEnabled(false);
        viewVariablesAction.setEnabled(false);
        viewFullDBMAction.setEnabled(false);
    }    
    
	@Override
    public final TraceModel getTraceModel() { 
    	return traceModel;
    }

/**
 * The static helpers below give collaborating editor classes access to private state and methods.
 */
public static JList getTraceList(ConcreteSimulator simulator) {
return simulator.traceList;
}

public static void toggleSimulation(ConcreteSimulator simulator,
    Runnable runnable) {
simulator.toggleSimulation(runnable);
}

public static ConcreteState getCurrentState(
    ConcreteSimulator simulator) {
return simulator.currentState;
}

public static ChoiceViewModel getChoiceViewModel(
    ConcreteSimulator simulator) {
return simulator.choiceViewModel;
}

/**
 * Delegates to the inherited refresh method.
 */
public static void triggerRefresh(
    ConcreteSimulator simulator) {
simulator.refresh();
}

public static Runnable getSimulateTraceRunnable(
    ConcreteSimulator simulator) {
return simulator.simulateTraceRunnable;
}

public static Runnable getSimulateRandomRunnable(
    ConcreteSimulator simulator) {
return simulator.simulateRandomRunnable;
}

public static TraceModel getTraceModel(ConcreteSimulator simulator) {
return simulator.traceModel;
}

/**
 * Handles each pending flag in a fixed order: locations, variables, edges and then actions. Each
 * flag is reset once handled, except that action enabling waits until updated is true.
 */
public static void applyPendingUpdates(
    ConcreteSimulator sim) {
    if (sim.doUpdateLocations) {
        // Location i of the state goes to panel i. Without a state, every panel's location is
        // cleared.
        if (sim.currentState != null) {
            SystemLocation[] locations = sim.currentState
                    .getLocations();
            int length = ((TalvitecSystem) sim.talvitecSystem
                    .value).getNoOfProcesses();
            for (int i = 0; i < length; i++) {
                sim.processDisplayPanel[i]
                        .setLocation(locations[i].getLocation());
            }
        } else {
            ProcessDisplayPanel[] panels = sim.processDisplayPanel;
            int i = panels.length;
            for (int j = 0; j < i; j++) {
                ProcessDisplayPanel panel = panels[j];
                panel.setLocation((Location) null);
            }
        }
        sim.doUpdateLocations = false;
    }
    // Without a current state the flag is cleared and the variable tree is left unchanged.
    if (sim.doUpdateVariables) {
        if (sim.currentState != null) {
            // Values are shown at the state's time plus the current delay.
            BigDecimal delay = sim.choiceViewModel.delay;
            int numIntVariables = ((TalvitecSystem) sim.talvitecSystem
                    .value).getNoOfVariables();
            int numClocks = ((TalvitecSystem) sim.talvitecSystem
                    .value).getNoOfClocks();
            ConcreteVariable[] variables = sim.currentState
                    .getCVariables();
            // Hidden variables leave null entries. Example: 2 integer variables and 1 clock with
            // visible {true, false, true} give {"x = …", null, "c = …"}.
            String[] var_names = new String[numIntVariables + numClocks];
            for (int i = 0; i < numIntVariables; i++) {
                if (sim.visible[i])
                    var_names[i] = (((TalvitecSystem) sim.talvitecSystem
                            .value).getVariableName(i)
                            + " = " + variables[i]
                            .getValue(delay));
            }
            for (int i = 0; i < numClocks; i++) {
                if (sim.visible[i + numIntVariables])
                    var_names[i + numIntVariables] = (((TalvitecSystem) sim.talvitecSystem
                            .value).getClockName(i)
                            + (" = "
                            + (variables[i
                                    + numIntVariables]
                                    .getValue(delay))));
            }

            sim.variablesTree
                    .setVariables(VariableNodes
                            .build(var_names),
                            ((TalvitecSystem) sim.talvitecSystem
                                    .value), true);
        }
        sim.doUpdateVariables = false;
    }
    // Every highlight is cleared first, then each edge of the selected transition is shown on its
    // process's panel. With no selection, nothing stays highlighted.
    if (sim.doUpdateEdges) {
        int index = sim.choiceViewModel.selectedIndex;
        ConcreteTransition[] transitions = sim.choiceViewModel.transitions;
        ProcessDisplayPanel[] panels = sim.processDisplayPanel;
        int i = panels.length;
        for (int j = 0; j < i; j++) {
            ProcessDisplayPanel panel = panels[j];
            panel.setEdge(null);
        }
        if (index >= 0 && index < transitions.length) {
            SystemEdgeSelect[] edges = transitions[index].getEdges();
            int count = edges.length;
            for (i = 0; i < count; i++) {
                SystemEdge edge = edges[i];
                sim.processDisplayPanel[edge.getProcess()
                        .getIndex()].setEdge(edge.getEdge());
            }
        }
        sim.doUpdateEdges = false;
    }
    // Most controls are disabled while any automatic simulation runs. Example with 5 entries,
    // index 4 selected and the thread idle: next, last and play are off, while prev and first are
    // on.
    if (sim.doUpdateActions && sim.updated) {
        sim.choiceView
                .setEnabled((sim.choiceViewModel.transitions.length > 0)
                        && (sim.simulationThread
                                .getRunnable()
                        == null));
        sim.resetDelayAction
                .setEnabled((sim.traceList
                        .getSelectedIndex()
                        != -1)
                        && ((sim.getDelay().compareTo(BigDecimal.ZERO)
                        != 0)
                        && (sim.simulationThread
                                .getRunnable()
                        == null)));
        sim.toggleAutomaticTimeAction
                .setEnabled((sim.traceList
                        .getSelectedIndex()
                        != -1)
                        && ((sim.traceList
                                .getSelectedIndex()
                        != (sim.traceModel
                                .getSize()
                        - 1))
                        && !sim.isRandomSimulating()));
        // Checking selectedIndex first keeps the array access from running when no transition is
        // selected.
        sim.fireTransitionAction
                .setEnabled((sim.choiceViewModel.selectedIndex
                        != -1)
                        && ((sim.choiceViewModel.transitions[sim.choiceViewModel.selectedIndex]
                                .isSelectable())
                        && ((sim.simulationThread
                                .getRunnable()
                        == null)
                        && (sim.currentState
                        != null))));
        // Random stepping can be started or stopped unless trace playback is running.
        sim.randomAction
                .setEnabled((sim.getSelectableTransitions().size()
                        > 0)
                        && (!(sim.simulationThread
                                .getRunnable()
                                == sim.simulateTraceRunnable)));
        sim.nextAction
                .setEnabled((sim.traceList
                        .getSelectedIndex()
                        != -1)
                        && ((sim.traceList
                                .getSelectedIndex()
                        != (sim.traceModel
                                .getSize()
                        - 1))
                        && (sim.simulationThread
                                .getRunnable()
                        == null)));
        sim.prevAction
                .setEnabled((!(sim.traceList
                        .getSelectedIndex()
                        <= 0))
                        && (sim.simulationThread
                                .getRunnable()
                        == null));
        sim.firstAction
                .setEnabled((!(sim.traceModel
                        .getSize()
                        <= 0))
                        && ((sim.traceList
                                .getSelectedIndex()
                        > 0)
                        && (sim.simulationThread
                                .getRunnable()
                        == null)));
        sim.lastAction
                .setEnabled((!(sim.traceModel
                        .getSize()
                        <= 0))
                        && ((sim.traceList
                                .getSelectedIndex()
                        != (sim.traceModel
                                .getSize()
                        - 1))
                        && (sim.simulationThread
                                .getRunnable()
                        == null)));
        sim.delaySpinner
                .setEnabled((sim.traceList
                        .getSelectedIndex()
                        != -1)
                        && (sim.simulationThread
                                .getRunnable()
                        == null));
        sim.currentTimeSpinner
                .setEnabled((!(sim.traceModel
                        .getSize()
                        <= 0))
                        && (sim.simulationThread
                                .getRunnable()
                        == null));
        sim.doUpdateActions = false;
    }
}

/**
 * Resets the guard so the next scheduleUpdate posts a new task; the argument is ignored and false
 * is always returned.
 */
public static boolean clearUpdatingFlag(
    ConcreteSimulator simulator,
    boolean updating) {
simulator.updating = false;
return false;
}

public static SystemInspector getInspector(
    ConcreteSimulator simulator) {
return simulator.inspector;
}

public static SystemInspector getSystemInspector(
    ConcreteSimulator simulator) {
return simulator.inspector;
}

public static boolean wasGanttTransitionFired(
    ConcreteSimulator simulator) {
return simulator.ganttATransitionWasFired;
}

/**
 * Clears the Gantt scroll flag; the argument is ignored and false is returned.
 */
public static boolean clearGanttTransitionFlag(
    ConcreteSimulator simulator,
    boolean ganttATransitionWasFired) {
simulator.ganttATransitionWasFired = false;
return false;
}

/**
 * Stores and returns the flag that gates action enabling in applyPendingUpdates.
 */
public static boolean setUpdated(
    ConcreteSimulator simulator,
    boolean updated) {
simulator.updated = updated;
return updated;
}

/**
 * Queues an update without setting any dirty flag, so only flags that are already pending are
 * applied.
 */
public static void requestUpdate(
    ConcreteSimulator simulator) {
simulator.scheduleUpdate();
}

/**
 * The holder's value field carries the system.
 */
public static ModeHolder getTalvitecSystem(
    ConcreteSimulator simulator) {
return simulator.talvitecSystem;
}

public static BigDecimal getSpinnerStepSize(
    ConcreteSimulator simulator) {
return simulator.spinnerStepSize;
}

}
