/*
 * Builds a list of every edge of every process in a system, records the edges of each transition
 * passed to cover, and reports how many of the listed edges were hit. Membership in covered goes
 * through the HashSet, so it depends on how SystemEdge defines equality. format and getUncovered
 * both read covered after cover has been called for the explored transitions.
 */
package editor;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Which edges of a system are covered. */
public class CoverageStatistics {
    /** Every edge of the system. */
    public final ArrayList<SystemEdge> edges = new ArrayList<>();
    public final HashSet<SystemEdge> covered = new HashSet<>();

    public CoverageStatistics(TalvitecSystem system) {
        for (Process p : system.processes) {
            for (Edge e : p.getTemplate().get(Edge.class)) edges.add(new SystemEdge(p, e));
        }
    }

    public void cover(SymbolicTransition transition) {
        // Because covered is a set, covering the same transition twice adds nothing and doesn't
        // raise the count.
        covered.addAll(List.of(transition.getEdges()));
    }

    public String format() {
        StringBuilder uncovered = new StringBuilder();
        int count = 0;
        for (SystemEdge e : edges) {
            if (covered.contains(e)) count++;
            else uncovered.append("\n  ").append(e);
        }
        // The percentage uses integer division and so rounds down, e.g. 2 of 3 edges gives 66%. It
        // is left out for a system with no edges, where it would divide by zero.
        return "Edges covered: " + count + " of " + edges.size()
                + (edges.isEmpty() ? "" : " (" + 100 * count / edges.size() + "%)")
                + (uncovered.length() > 0 ? "\nUncovered:" + uncovered : "");
    }

    /** The Integer indices of the transitions with an uncovered edge. */
    public ArrayList getUncovered(ArrayList transitions) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < transitions.size(); i++) {
            // A transition counts as uncovered when even one of its edges is missing from covered;
            // the reported value is its index in the given list.
            if (!covered.containsAll(List.of(((SymbolicTransition) transitions.get(i)).getEdges()))) list.add(i);
        }
        return list;
    }
}
