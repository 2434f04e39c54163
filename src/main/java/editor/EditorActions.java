package editor;

import java.awt.datatransfer.Transferable;

/** The editing actions of an editor. */
interface EditorActions {
    void deleteSelected();

    void selectAll();

    /** An image of the selection, or null when nothing is selected. */
    Transferable copySelection();

    /** Event 2 deletes the selection. */
    void onEvent(int event);
}
