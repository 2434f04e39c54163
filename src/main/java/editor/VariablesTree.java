/*
 * A tree of text lines with a hidden root and no leaf icon. Showing variables swaps in a whole new
 * model each time, and clear swaps in an empty one.
 */
package editor;

import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/** The variable values and zone constraints of the shown state, one line each. */
public class VariablesTree extends JTree {
    public VariablesTree() {
        super(new DefaultMutableTreeNode());
        // The root is an empty placeholder, so hiding it makes its children appear as top-level
        // lines.
        setRootVisible(false);
        ((DefaultTreeCellRenderer) getCellRenderer()).setLeafIcon(null);
    }

    public void showVariables(ArrayList lines, TalvitecSystem system, boolean expand) {
        // Null entries in the list, such as hidden variables, get no leaf.
        setVariables(VariableNodes.build((String[]) lines.toArray(new String[0])), system, expand);
    }

    public void setVariables(TreeNode root, TalvitecSystem system, boolean expand) {
        setModel(new DefaultTreeModel(root));
    }

    public void clear() {
        setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
    }

    /** The background of selected lines. */
    public void setHighlightColor(Color color) {
        ((DefaultTreeCellRenderer) getCellRenderer()).setBackgroundSelectionColor(color);
    }

    /** The colour of the lines. */
    public void setColor(Color color) {
        ((DefaultTreeCellRenderer) getCellRenderer()).setTextNonSelectionColor(color);
        // Repaints so the new colour also shows on lines already drawn.
        repaint();
    }
}
