package editor;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** A tool of the editor; points are in model coordinates. */
public interface ToolMode {
    String getToolName();

    void handleAction(ActionEvent event);

    boolean isHover();

    /** The mouse moved to the point with no button down. */
    void press(Point2D point);

    void exit();

    void pressAt(MouseEvent event, Point2D point);

    void dragAt(MouseEvent event, Point2D point);

    void releaseAt(MouseEvent event, Point2D point);

    void clickAt(MouseEvent event, Point2D point);
}
