package editor;

import com.talvitec.model.system.EmptyTranslator;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;

/** The editor of one template at a time, with the select tool and the edge tool. */
public final class TemplateEditor extends EditorPanel {
    private final SelectTool selectTool = new SelectTool(this);
    private final InsertEdgeTool edgeTool = new InsertEdgeTool(this);

    /** An editor of templates, or with lsc of LSC templates. */
    public TemplateEditor(boolean lsc) {
        view = lsc ? new LscEditorView(this) : new EditorView(this);
        initialize();
    }

    /** SELECT_TOOL or TRANSITION_TOOL; a sticky tool stays after an edge is drawn. */
    @Override
    public void setTool(String tool, boolean sticky) {
        // An edge still being drawn goes, so that no edge without a target stays behind.
        if (edgeTool.command != null) {
            edgeTool.command.cancel();
            edgeTool.command = null;
        }
        this.sticky = sticky;
        mode.tool = TRANSITION_TOOL.equals(tool) ? edgeTool : selectTool;
        view.highlight(-1);
    }

    /** Switches to the tool until revertTool. */
    @Override
    public void activateTool(String tool, boolean sticky) {
        prevTool = getToolName();
        prevSticky = this.sticky;
        setTool(tool, sticky);
    }

    /** A press of a hover tool: adds the item under the point to the selection. */
    @Override
    public void handlePress(Point2D point) {
        int i = view.findItem(point.getX(), point.getY(), ItemType.values());
        if (i >= 0) selection.select(i, true);
    }

    /** Copies an image of the selection to the system clipboard; with nothing selected, nothing. */
    public void copy() {
        Transferable image = copySelection();
        if (image != null) Toolkit.getDefaultToolkit().getSystemClipboard().setContents(image, null);
    }

    /** Asks for an image file and exports the template into it. */
    public void export() {
        if (currentTemplate != null) new FileExporter(view, options, new EmptyTranslator()).ask(this);
    }
}
