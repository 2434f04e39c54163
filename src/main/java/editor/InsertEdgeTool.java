/*
 * Drives the drawing of a transition with an InsertEdgeCommand kept in the inherited command
 * field. A press on a location or branch point starts the edge at the snapped press point; later
 * moves and drags move its loose end and highlight a valid target under it. A release on empty
 * space adds a nail and keeps drawing, a release with the select modifier ends the edge on a new
 * location (or a new branch point when Ctrl is down and the source is a Location), and a release
 * on a valid target commits to it. A right-button press while drawing cancels; both cancel and
 * commit clear the command and revert the tool.
 */
package editor;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.InsertEdgeCommand;
import com.talvitec.model.core2.Location;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class InsertEdgeTool extends AbstractTool {
    private EditorPanel editor;

    InsertEdgeTool(EditorPanel editor) {
        super(editor);
        this.editor = editor;
    }

    @Override
    public final String getToolName() {
        return EditorPanel.TRANSITION_TOOL;
    }

    /**
     * A negative index means nothing was found and is rejected. A location is valid unless it is
     * the source itself and the edge has no nails yet; a branch point is valid only when the
     * source is not a branch point.
     */
    private boolean isValidTarget(int index) {
        if(index >= 0) {
            switch(this.editor.view.getItemType(index)) {
                case LOCATION:
                    if(this.editor.view.getItem(index) != this.command.getSource() || this.command.hasNails()) {
                        return true;
                    }
                    break;
                case BRANCH_POINT:
                    if(!(this.command.getSource() instanceof BranchPoint)) {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    private void updateEdge(Point2D point) {
        int target;

        // Highlighting -1 clears any highlight when the item under the point is not a valid
        // target.
        if(this.isValidTarget(target = this.editor.view.findItem(point.getX(), point.getY(), ItemType.LOCATION, ItemType.BRANCH_POINT))) {
            this.editor.view.highlight(target);
        } else {
            this.editor.view.highlight(-1);
        }

        // The loose end follows the pointer, snapped to the grid when enabled and then truncated
        // to int.
        double x = point.getX();
        double y = point.getY();

        if(this.editor.isSnapToGrid()) {
            x = this.editor.snapValue(x);
            y = this.editor.snapValue(y);
        }

        this.command.move((int)x, (int)y);
    }

    /**
     * EditorPanel calls this on every mouse move; before an edge exists it only highlights the
     * location or branch point under the pointer.
     */
    @Override
    public final void press(Point2D point) {
        if(this.command == null) {
            int target = this.editor.view.findItem(point.getX(), point.getY(), ItemType.LOCATION, ItemType.BRANCH_POINT);
            this.editor.view.highlight(target);
        } else {
            this.updateEdge(point);
        }
    }

    @Override
    public final void pressAt(MouseEvent event, Point2D point) {
        if(this.command == null) {
            int source;

            // Pressing where no location or branch point is found starts nothing.
            if((source = this.editor.view.findItem(point.getX(), point.getY(), ItemType.LOCATION, ItemType.BRANCH_POINT)) >= 0) {
                AbstractLocation location = (AbstractLocation)this.editor.view.getItem(source);
                double x = point.getX();
                double y = point.getY();

                if(this.editor.isSnapToGrid()) {
                    x = this.editor.snapValue(x);
                    y = this.editor.snapValue(y);
                }

                this.command = new InsertEdgeCommand(location, (int)x, (int)y);
                this.editor.view.highlight(-1);
            }
        } else if((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            this.command.cancel();
            this.command = null;
            this.editor.revertTool();
        }

    }

    @Override
    public final void dragAt(MouseEvent event, Point2D point) {
        if(this.command != null) {
            this.updateEdge(point);
        }

    }

    @Override
    public final void releaseAt(MouseEvent event, Point2D point) {
        if(this.command != null) {
            int target = this.editor.view.findItem(point.getX(), point.getY(), ItemType.LOCATION, ItemType.BRANCH_POINT);
            boolean selectModifier = EditorPanel.isSelectModifier(event);
            double x = point.getX();
            double y = point.getY();

            if(this.editor.isSnapToGrid()) {
                x = this.editor.snapValue(x);
                y = this.editor.snapValue(y);
            }

            InsertEdgeCommand edge = this.command;

            // A plain release on empty space adds a nail and returns, leaving the edge open for
            // more segments.
            if(target == -1 && !selectModifier) {
                edge.addNail((int)x, (int)y);
                return;
            }

            if(target == -1 && selectModifier) {
                if(event.isControlDown() && edge.getSource() instanceof Location) {
                    edge.commitBranchPoint((int)x, (int)y);
                } else {
                    edge.commitLocation((int)x, (int)y);
                }
            } else {
                // A release on an invalid target, such as the source with no nails, is ignored and
                // the edge stays open.
                if(!this.isValidTarget(target)) {
                    return;
                }

                edge.commit((AbstractLocation)this.editor.view.getItem(target));
            }

            this.command = null;
            this.editor.revertTool();
        }
    }
}
