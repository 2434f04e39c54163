package editor;

/** Parts of a view that have a handler of their own (EditorView.getHandler). */
public enum ViewPart {
    INSTANCE
}
