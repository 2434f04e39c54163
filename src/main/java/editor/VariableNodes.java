package editor;

import javax.swing.tree.DefaultMutableTreeNode;

/** Tree nodes of variable lines. */
public class VariableNodes {
    /** A root with one leaf per line; null lines (hidden variables) are left out. */
    public static DefaultMutableTreeNode build(String[] lines) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (String line : lines) {
            if (line != null) root.add(new DefaultMutableTreeNode(line));
        }
        return root;
    }
}
