package editor;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** Press selects the item under the point (Shift or Control adds it); press on nothing clears. */
final class SelectTool extends AbstractTool {
    SelectTool(EditorPanel editor) {
        super(editor);
    }

    @Override
    public String getToolName() {
        return EditorPanel.SELECT_TOOL;
    }

    @Override
    public void pressAt(MouseEvent event, Point2D point) {
        int i = editor.view.findItem(point.getX(), point.getY(), ItemType.values());
        if (i < 0) {
            editor.selection.clear();
        } else {
            editor.selection.select(i, event.isShiftDown() || event.isControlDown());
        }
    }
}
