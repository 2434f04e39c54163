/*
 * Base for editor tools. Every ToolMode callback has an empty body and isHover reports false, so a
 * subclass overrides only the events it reacts to. The editor field and the package-visible
 * command field are left for subclasses to use.
 */
package editor;

import com.talvitec.model.core2.InsertEdgeCommand;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** A tool that ignores every event its subclass does not handle. */
abstract class AbstractTool implements ToolMode {
    /**
     * Final, so a tool stays bound to the panel it was made for.
     */
    final EditorPanel editor;
    /** The edge being drawn, or null. */
    InsertEdgeCommand command;

    AbstractTool(EditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public void handleAction(ActionEvent event) {
    }

    @Override
    public boolean isHover() {
        return false;
    }

    @Override
    public void press(Point2D point) {
    }

    @Override
    public void exit() {
    }

    @Override
    public void pressAt(MouseEvent event, Point2D point) {
    }

    @Override
    public void dragAt(MouseEvent event, Point2D point) {
    }

    @Override
    public void releaseAt(MouseEvent event, Point2D point) {
    }

    @Override
    public void clickAt(MouseEvent event, Point2D point) {
    }
}
