/*
 * Hosts an EditorView inside a scroll pane and passes every mouse event from the view to the
 * current tool mode held in mode.tool, first turning screen points into model points with toModel.
 * It also offers zooming, grid snapping, select-all, copy and delete over the view's items, which
 * the selection tracks by item index. The constructor does not create the view, so a subclass must
 * assign view before calling initialize, which wires listeners, key bindings and the starting
 * select tool. Subclasses supply how tools are set, activated and how hover presses are handled.
 */
package editor;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SnapCommand;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

public abstract class EditorPanel extends JPanel implements Constants, LscConstants, ActionListener, MouseListener, MouseMotionListener, EditorActions {
    static final ResourceBundle locale = ResourceBundle.getBundle("locale.Editor");
    public EditorOptions options;
    public AbstractTemplate currentTemplate;
    public EditorView view;
    private JScrollPane scrollpane;
    public ModeHolder mode;
    public boolean sticky;
    /**
     * Tool to come back to on revertTool, together with its stickiness; both are reset once it has
     * been restored.
     */
    public String prevTool;
    public boolean prevSticky;
    protected EditorSelection selection;
    public Action deleteAction;
    public ToolTipGenerator toolTipGen;
    public static final String SELECT_TOOL = "select-select-tool";
    public static final String TRANSITION_TOOL = "select-transition-tool";
    public static final String NAIL_TOOL = "select-nail-tool";
    public static final String LOCATION_TOOL = "select-location-tool";
    public static final String BRANCH_POINT_TOOL = "select-branching-point-tool";
    public static final String INSTANCE_TOOL = "select-instance-tool";
    public static final String PRECHART_TOOL = "select-prechart-tool";
    public static final String MESSAGE_TOOL = "select-message-tool";
    public static final String CONDITION_TOOL = "select-condition-tool";
    public static final String UPDATE_TOOL = "select-update-tool";
    /**
     * Shared output point for toModel, so each call overwrites the point returned by the previous
     * one; a caller that keeps a point across calls must copy it.
     */
    private final Point2D translatedPos = new Point2D.Double();

    public EditorPanel() {
        super(new BorderLayout());
        this.options = Main.editorOptions;
        this.currentTemplate = null;
        this.mode = new ModeHolder();
        this.sticky = false;
        this.prevTool = null;
        this.prevSticky = false;
        this.selection = new EditorSelection(this);
        this.toolTipGen = new ToolTipGenerator();
    }

    /**
     * Needs view to be set already, since every listener, the scroll pane and the tooltip
     * registration use it. Backspace and Delete both run deleteAction, but only while this panel
     * has focus. Scroll unit increments are GRIDMIN, and the panel starts in the sticky select
     * tool.
     */
    public final void initialize() {
        this.view.addMouseMotionListener(this);
        this.view.addMouseListener(this);
        this.view.setAutoscrolls(true);
        ToolTipManager.sharedInstance().registerComponent(this.view);
        this.scrollpane = new JScrollPane(this.view);
        this.scrollpane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        this.scrollpane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
        this.scrollpane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);
        this.add(this.scrollpane, BorderLayout.CENTER);
        EditorRegistry.register(this);
        this.deleteAction = new DeleteAction(this, "Delete");
        this.deleteAction.putValue(Action.ACTION_COMMAND_KEY, "Delete");

        final KeyStroke backSpace = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);

        this.registerKeyboardAction(this.deleteAction, "Delete", backSpace, JComponent.WHEN_FOCUSED);

        final KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

        this.registerKeyboardAction(this.deleteAction, "Delete", delete, JComponent.WHEN_FOCUSED);

        this.setTool(SELECT_TOOL, true);
        this.setFocusable(true);
    }

    /**
     * Maps a view point to model space through the inverse of the view transform; returns null
     * when the transform cannot be inverted, and otherwise the shared translatedPos instance.
     */
    public final Point2D toModel(final Point2D point) {
        try {
            this.view.getTransform().inverseTransform(point, this.translatedPos);
            return this.translatedPos;
        } catch(NoninvertibleTransformException e) {
            return null;
        }
    }

    /**
     * Clearing the template first also clears the selection before the view switches documents.
     */
    public final void setDocument(final Document document) {
        this.setTemplate(null);
        this.view.setDocument(document);
    }

    /**
     * The selection is cleared before the view changes template, because selection entries are
     * item indices and would otherwise point at items of the new template.
     */
    public final void setTemplate(final AbstractTemplate template) {
        this.selection.clear();
        this.view.setTemplate(template);
        this.currentTemplate = template;
    }

    public final AbstractTemplate getTemplate() {
        return this.currentTemplate;
    }

    public final void setSnapToGrid(final boolean snap) {
        this.options.snapToGrid = snap;
    }

    public final boolean isSnapToGrid() {
        return this.options.snapToGrid;
    }

    /**
     * Changes the grid size by GRIDCHANGE; this method puts no bound on the result.
     */
    public final void zoomIn() {
        this.view.setGridSize(this.view.getGridSize() + GRIDCHANGE);
    }

    public final void zoomOut() {
        this.view.setGridSize(this.view.getGridSize() - GRIDCHANGE);
    }

    /**
     * The snapping step is a quarter of the view's grid size, e.g. grid size 40 gives 10.0.
     */
    private double getGridSize() {
        return 1.0D * this.view.getGridSize() / 4.0D;
    }

    public final void setGridVisible(final boolean visible) {
        this.view.setGridVisible(visible);
    }

    public abstract void activateTool(final String tool, final boolean sticky);

    /**
     * Rounds to the nearest multiple of the step: with step 10, 23.6 gives round(2.36) = 2, so
     * 20.0, and 25 gives round(2.5) = 3, so 30.0. A step of zero or less returns the value
     * unchanged instead of dividing by zero.
     */
    public final double snapValue(final double value) {
        final double gridSize = this.getGridSize();

        if(gridSize > 0.0D) {
            return Math.round(value / gridSize) * gridSize;
        } else {
            return value;
        }
    }

    /**
     * Does nothing without a template; otherwise the snap runs as a command through the template's
     * command manager, using the same quarter-grid step as snapValue.
     */
    public final void snapSelection() {
        if(this.currentTemplate != null) {
            final SnapCommand command = new SnapCommand(this.currentTemplate, this.getGridSize());

            this.currentTemplate.getCommandManager().execute(command);
        }
    }

    /**
     * Multiplies the zoom by 1.2 with no upper limit here.
     */
    public final void zoomInStep() {
        this.setZoom(1.2D * this.view.getZoom());
    }

    /**
     * Divides by 1.2 but never goes below 0.25, e.g. 0.28 / 1.2 = 0.233 becomes 0.25.
     */
    public final void zoomOutStep() {
        this.setZoom(Math.max(this.view.getZoom() / 1.2D, 0.25D));
    }

    public final void setZoom(final double zoom) {
        this.view.setZoom(zoom);
    }

    /**
     * Fits the content bounds plus a 10-unit margin on every side; an empty view is left as it is.
     */
    public final void zoomToFit() {
        if(this.view.getItemCount() != 0) {
            final Rectangle2D bounds;
            final double minX = (bounds = this.view.getContentBounds()).getMinX();
            final double minY = bounds.getMinY();
            final double maxX = bounds.getMaxX();
            final double maxY = bounds.getMaxY();

            this.view.zoomTo(minX - 10.0D, minY - 10.0D, maxX + 10.0D, maxY + 10.0D);
        }
    }

    public final String getToolName() {
        return this.getToolMode().getToolName();
    }

    public abstract void handlePress(final Point2D point);

    public abstract void setTool(final String tool, final boolean sticky);

    /**
     * With a stored previous tool, restores it and forgets it; otherwise a non-sticky tool falls
     * back to the sticky select tool, and a sticky tool stays.
     */
    public final void revertTool() {
        if(this.prevTool != null) {
            this.setTool(this.prevTool, this.prevSticky);
            this.prevTool = null;
            this.prevSticky = false;
        } else if(!this.sticky) {
            this.setTool(SELECT_TOOL, true);
        }
    }

    /**
     * Assumes mode.tool holds a ToolMode; the cast fails otherwise.
     */
    public final ToolMode getToolMode() {
        return (ToolMode)this.mode.tool;
    }

    static boolean isSelectModifier(final MouseEvent event) {
        // && binds before ||, so this is true for Alt with BUTTON1_MASK, or whenever
        // BUTTON2_MASK (equal to ALT_MASK) is set.
        return event.isAltDown() && (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0 || (event.getModifiers() & InputEvent.BUTTON2_MASK) != 0;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.getToolMode().handleAction(event);
    }

    @Override
    public void mouseMoved(final MouseEvent event) {
        // For hover tools, moving with Alt held runs handlePress at the model point, and moving
        // without Alt while a previous tool is stored reverts to it. The press call below runs in
        // every case, on whichever tool is current after that.
        if(this.getToolMode().isHover()) {
            if(event.isAltDown()) {
                this.handlePress(this.toModel(event.getPoint()));
            } else if(this.prevTool != null) {
                this.revertTool();
            }
        }

        this.getToolMode().press(this.toModel(event.getPoint()));
    }

    @Override
    public void mouseExited(final MouseEvent event) {
        this.getToolMode().exit();
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        // Focus is needed for the Delete and Backspace bindings, which are registered for
        // WHEN_FOCUSED only.
        if(!this.hasFocus()) {
            this.requestFocus();
        }

        // Same hover logic as mouseMoved, but the trigger is isSelectModifier rather than Alt
        // alone.
        if(this.getToolMode().isHover()) {
            if(isSelectModifier(event)) {
                this.handlePress(this.toModel(event.getPoint()));
            } else if(this.prevTool != null) {
                this.revertTool();
            }
        }

        // For any tool other than select in an LSC view, the instance handler is refreshed against
        // the current template before the tool sees the press.
        if(!(this.getToolMode() instanceof SelectTool) && this.view instanceof LscEditorView) {
            this.view.getHandler(ViewPart.INSTANCE).update(this.currentTemplate);
        }

        this.getToolMode().pressAt(event, this.toModel(event.getPoint()));
    }

    @Override
    public void mouseDragged(final MouseEvent event) {
        this.getToolMode().dragAt(event, this.toModel(event.getPoint()));
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        this.getToolMode().releaseAt(event, this.toModel(event.getPoint()));
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        this.getToolMode().clickAt(event, this.toModel(event.getPoint()));
    }

    @Override
    public void mouseEntered(final MouseEvent event) {
    }

    /**
     * Renders only when a template is set, using the global editor options and an EmptyTranslator.
     */
    public final void refreshView() {
        if(this.currentTemplate != null) {
            this.view.render(Main.editorOptions, new EmptyTranslator());
        }

    }

    /**
     * Collects the selected items by index, sizes the command list to the number of elements, lets
     * the collector visit the template through acceptSafe to build the delete commands, and runs
     * them all in a single execute call.
     */
    @Override
    public final void deleteSelected() {
        final ElementCollector collector = new ElementCollector();

        for(int i = 0; i < this.view.getItemCount(); ++i) {
            if(this.selection.isSelected(i)) {
                final Element element = (Element)this.view.getItem(i);

                collector.elements.add(element);
            }
        }

        collector.commands = new ArrayList<>(collector.elements.size());
        this.currentTemplate.acceptSafe(collector);

        final Command[] commands = collector.commands.toArray(new Command[collector.commands.size()]);

        this.currentTemplate.getCommandManager().execute(commands);
    }

    @Override
    public final void selectAll() {
        for(int i = 0; i < this.view.getItemCount(); ++i) {
            this.selection.select(i, true);
        }

    }

    /**
     * Returns null when no item is selected; finish is called only once at least one element was
     * added. The transferable records the current zoom.
     */
    @Override
    public final Transferable copySelection() {
        final ElementTransferable transferable = new ElementTransferable(this.view.getZoom());
        boolean found = false;

        for(int i = 0; i < this.view.getItemCount(); ++i) {
            if(this.selection.isSelected(i)) {
                transferable.add((Element)this.view.getItem(i));
                found = true;
            }
        }

        if(found) {
            transferable.finish();
            return transferable;
        } else {
            return null;
        }
    }

    /**
     * Only event code 2 is acted on, by deleting the selection; other codes are ignored.
     */
    @Override
    public final void onEvent(final int event) {
        if(event == 2) {
            this.deleteSelected();
        }

    }

    // Returns the anchor instance line horizontally closest to the given point.
    static InstanceLine nearestAnchor(final EditorPanel panel, final AnchoredElement element, final Point2D point) {
        // The point's x is truncated to int before comparing; the strict less-than keeps the
        // earliest anchor on ties. With x = 57.9 and anchors at 40, 70 and 74, distances are 17,
        // 13 and 17, so the anchor at 70 wins. The list must hold at least one anchor.
        final double x = point.getX();
        final ArrayList<InstanceLine> anchors = element.getAnchors();
        int bestDistance = Math.abs((int)x - anchors.get(0).getX());
        int bestIndex = 0;
        final int size;

        // A single anchor is returned without running the loop.
        if((size = anchors.size()) == 1) {
            return anchors.get(0);
        }

        for(int i = 1; i < size; ++i) {
            final int distance;

            if((distance = Math.abs((int)x - anchors.get(i).getX())) < bestDistance) {
                bestDistance = distance;
                bestIndex = i;
            }
        }

        return anchors.get(bestIndex);
    }
}
