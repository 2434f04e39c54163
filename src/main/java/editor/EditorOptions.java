package editor;

/** The options shared by every editor. */
public class EditorOptions {
    public boolean snapToGrid;
}
