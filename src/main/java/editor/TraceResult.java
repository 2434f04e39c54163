package editor;

import java.util.ArrayList;

/** A generated trace: its transitions (the first the pseudo transition into the initial state) and the edges it covers. */
public class TraceResult {
    public final String name;
    public final ArrayList trace;
    public final int startIndex = 0;
    public final CoverageStatistics coverage;

    public TraceResult(String name, ArrayList trace, CoverageStatistics coverage) {
        this.name = name;
        this.trace = trace;
        this.coverage = coverage;
    }

    @Override
    public String toString() {
        return name + " (" + (trace.size() - 1) + (trace.size() == 2 ? " step)" : " steps)");
    }
}
