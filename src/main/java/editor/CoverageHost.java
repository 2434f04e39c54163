package editor;

/** Shows the coverage of one process. */
public interface CoverageHost {
    /** Colours the visited edges while coverage is active, else none. */
    void refreshCoverage();
}
