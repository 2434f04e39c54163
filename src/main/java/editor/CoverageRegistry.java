package editor;

import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.HashMap;

/** How often each edge was visited along the trace up to the selected row. */
public class CoverageRegistry {
    /** One host per process, by process index. */
    public CoverageHost[] processCoverages = new CoverageHost[0];
    /** True while visited edges are shown. */
    public boolean active;
    public final HashMap<SystemEdge, Integer> visits = new HashMap<>();

    /** The pseudo transition into the initial state has no edges, so marking it does nothing. */
    public void markVisited(SymbolicTransition transition) {
        count(transition, 1);
    }

    public void unmarkVisited(SymbolicTransition transition) {
        count(transition, -1);
    }

    public void clear() {
        visits.clear();
        refresh();
    }

    public void setActive(boolean active) {
        this.active = active;
        refresh();
    }

    private void count(SymbolicTransition transition, int change) {
        for (SystemEdge edge : transition.getEdges()) {
            if (visits.merge(edge, change, Integer::sum) <= 0) visits.remove(edge);
        }
        if (transition.getEdges().length > 0) refresh();
    }

    private void refresh() {
        for (CoverageHost host : processCoverages) host.refreshCoverage();
    }
}
