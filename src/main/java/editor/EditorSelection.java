package editor;

import java.util.HashSet;

/** The selected items of an editor, kept as elements so they survive the view's rebuilds. */
final class EditorSelection {
    private final EditorPanel editor;
    final HashSet<Object> elements = new HashSet<>();

    EditorSelection(EditorPanel editor) {
        this.editor = editor;
    }

    void clear() {
        elements.clear();
        editor.view.repaint();
    }

    boolean isSelected(int index) {
        return elements.contains(editor.view.getItem(index));
    }

    /** Selects the item; add keeps the items already selected. */
    void select(int index, boolean add) {
        if (!add) elements.clear();
        elements.add(editor.view.getItem(index));
        editor.view.repaint();
    }
}
