package editor;

import java.util.ArrayList;

/** Every editor, so that the grid and snap toggles reach all of them. */
public final class EditorRegistry {
    public static final ArrayList<EditorPanel> editors = new ArrayList<>();

    private EditorRegistry() {
    }

    static void register(EditorPanel editor) {
        editors.add(editor);
    }
}
