package editor;

/** The kinds of items a view draws and hit-tests. */
public enum ItemType {
    LOCATION, BRANCH_POINT, EDGE, INSTANCE, MESSAGE
}
