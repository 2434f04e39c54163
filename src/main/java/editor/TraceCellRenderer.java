package editor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows trace rows: states, and the steps between them indented. */
public class TraceCellRenderer extends DefaultListCellRenderer {
    public TraceCellRenderer(SimulatorBase simulator) {
        // Gives the preferred size the height of a row.
        setText("State");
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        super.getListCellRendererComponent(list, value, index, selected, focus);
        if (TraceModel.isRecordIndex(index)) setText("      " + value);
        return this;
    }
}
