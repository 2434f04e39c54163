/*
 * A Swing action under the given name that asks its editor panel to delete the current selection,
 * whatever the event.
 */
package editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Delete and Backspace: deletes the editor's selection. */
final class DeleteAction extends AbstractAction {
    private final EditorPanel editor;

    DeleteAction(EditorPanel editor, String name) {
        super(name);
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        editor.deleteSelected();
    }
}
