package editor;

/** A row for Yggdrasil's trace list: a TraceResult, or a text such as the total coverage. */
public class TraceEntry {
    public Object label;
    public String altLabel;
    public boolean useAltLabel;

    public TraceEntry(TraceResult result) {
        label = result;
    }

    public TraceEntry(String text) {
        altLabel = text;
        useAltLabel = true;
    }
}
