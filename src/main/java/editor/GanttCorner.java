package editor;

import javax.swing.JPanel;

/** Fills the Gantt chart's upper left corner, above the process names. */
public class GanttCorner extends JPanel {
}
