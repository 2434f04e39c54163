package editor;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Asks which of the named items to show. */
public class VisibleVariablesDialog {
    /** On OK stores the check boxes into `visible` and returns true. */
    public static boolean show(Frame owner, String title, String[] names, boolean[] visible) {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        JCheckBox[] boxes = new JCheckBox[names.length];
        for (int i = 0; i < names.length; i++) panel.add(boxes[i] = new JCheckBox(names[i], visible[i]));
        if (JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        for (int i = 0; i < names.length; i++) visible[i] = boxes[i].isSelected();
        return true;
    }
}
