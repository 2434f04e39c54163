/*
 * Generates Yggdrasil's test traces of three kinds. begin reads the panel's settings, runs
 * generate on the engine and posts the rows back, where a newer begin makes them stale. generate
 * does one breadth-first search over symbolic states that finds the first state satisfying each
 * query and records the first path taking each edge. Depth traces then extend greedily toward
 * uncovered edges, and single-step traces reuse the recorded edge paths. One CoverageStatistics
 * gathers the edges of every trace listed. After the query traces, a depth or single trace is
 * listed only if it adds coverage.
 */
package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;
import com.talvitec.server.Server;

import java.awt.EventQueue;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Makes Yggdrasil's traces on the engine: query traces, depth traces and single-step traces,
 * then hands them to the panel on the event thread.
 */
public class TestGenerator {
    /** States explored at most when searching for query states and edges. */
    private static final int MAX_STATES = 5000;

    /**
     * Its engine runs each generation off the event thread.
     */
    public final SystemInspector inspector;
    private final Yggdrasil yggdrasil;
    /** The edges covered by all traces of the last generation. */
    public CoverageStatistics totalCoverage;
    /** Counts generations, so the rows of one replaced by a newer one are dropped. */
    private int run;

    public TestGenerator(SystemInspector inspector, ModeHolder system, Yggdrasil yggdrasil) {
        this.inspector = inspector;
        this.yggdrasil = yggdrasil;
    }

    /** A search node: the transition into a state and the node it came from. */
    private static class Node {
        final SymbolicTransition via;
        final Node parent;

        Node(SymbolicTransition via, Node parent) {
            this.via = via;
            this.parent = parent;
        }

        /**
         * Lists the transitions from the root down to this node. The root's own transition comes
         * first, so index 0 targets the initial state.
         */
        ArrayList<SymbolicTransition> path() {
            ArrayList<SymbolicTransition> list = new ArrayList<>();
            for (Node n = this; n != null; n = n.parent) list.add(0, n.via);
            return list;
        }
    }

    public void begin(ModeHolder holder) {
        TalvitecSystem sys = (TalvitecSystem) holder.value;
        // The run is counted before the null check, so even a begin with no system makes any
        // pending earlier result stale.
        int myRun = ++run;
        if (sys == null) return;
        boolean query = yggdrasil.doQuery.isSelected(), single = yggdrasil.doSingle.isSelected();
        int depth = 0;
        try {
            depth = Integer.parseInt(yggdrasil.depth.getText().trim());
        } catch (NumberFormatException e) {
        }
        // -1 turns depth traces off. Text that isn't a number, or any non-positive depth, becomes
        // 0, which generate reports as skipped: "-3" or "x" gives 0, "5" gives 5.
        final int steps = yggdrasil.doDepth.isSelected() ? Math.max(depth, 0) : -1;
        inspector.engine.submit(() -> {
            ArrayList<TraceEntry> rows = new ArrayList<>();
            CoverageStatistics total = new CoverageStatistics(sys);
            try {
                generate(sys, query, steps, single, rows, total);
            } catch (RuntimeException e) {
                // A failure here ends generation early, but the rows made so far and the total are
                // still posted.
                rows.add(new TraceEntry("Error: " + e.getMessage()));
            }
            // Only the first line of the coverage report goes into this row.
            rows.add(new TraceEntry("Total Coverage: " + total.format().split("\n")[0]));
            EventQueue.invokeLater(() -> {
                // A result whose run is no longer the latest is discarded and leaves totalCoverage
                // unchanged.
                if (myRun != run) return;
                totalCoverage = total;
                yggdrasil.addTraces(rows);
            });
        });
    }

    private static void generate(TalvitecSystem sys, boolean query, int depth, boolean single,
            ArrayList<TraceEntry> rows, CoverageStatistics total) {
        SymbolicState init = Server.initial(sys);
        // The root's transition has no source and no edges. It only carries the initial state as
        // its target.
        Node root = new Node(new SymbolicTransition(null, new SystemEdgeSelect[0], init), null);
        ArrayList<String> queries = query ? sys.document.queries : new ArrayList<>();
        Node[] found = new Node[queries.size()];
        String[] error = new String[found.length];
        boolean stopped = false;
        // The first (shortest) path taking each edge, in the order found.
        LinkedHashMap<Object, Node> firstEdge = new LinkedHashMap<>();
        if (query || single) {
            HashSet<String> seen = new HashSet<>();
            ArrayDeque<Node> queue = new ArrayDeque<>();
            // States are compared by key, so a symbolic state reached along several paths is
            // expanded once.
            seen.add(key(init));
            queue.add(root);
            // The search ends when the queue is empty or once MAX_STATES distinct states have been
            // seen. seen counts queued states, not only expanded ones.
            while (!queue.isEmpty() && seen.size() < MAX_STATES) {
                Node n = queue.poll();
                for (int q = 0; q < found.length; q++) {
                    // A query that doesn't parse gets its error row; the others go on.
                    try {
                        // Since the search is breadth-first, the first matching node gives a
                        // shortest path to a satisfying state.
                        if (found[q] == null && error[q] == null && Server.satisfies(sys, n.via.getTarget(), queries.get(q))) found[q] = n;
                    } catch (RuntimeException e) {
                        error[q] = "Error: " + e.getMessage();
                    }
                }
                for (SymbolicTransition t : Server.successors(sys, n.via.getTarget())) {
                    Node child = new Node(t, n);
                    // Edges are recorded for every successor, even one whose target was seen
                    // already, so an edge that only leads into a known state still gets a path.
                    for (SystemEdgeSelect e : t.getEdges()) firstEdge.putIfAbsent(e, child);
                    if (seen.add(key(t.getTarget()))) queue.add(child);
                }
            }
            // A non-empty queue means the cap cut the search short, which changes the message for
            // queries that weren't found.
            stopped = !queue.isEmpty();
        }
        for (int q = 0; q < found.length; q++) {
            if (error[q] != null) {
                rows.add(new TraceEntry(error[q]));
            } else if (found[q] == null) {
                rows.add(new TraceEntry((stopped ? "Query not found within " + MAX_STATES + " states: " : "Query not satisfied: ") + queries.get(q)));
            } else {
                // Query traces are always listed, and their edges enter the total before the depth
                // traces choose their steps.
                cover(total, found[q].path());
                rows.add(entry(sys, "Query " + (q + 1) + ": " + queries.get(q), found[q].path()));
            }
        }
        if (depth == 0) rows.add(new TraceEntry("Depth traces skipped: the depth must be a number above 0"));
        // Each depth trace prefers steps with edges no trace covers yet; they stop once one adds no coverage.
        for (int k = 1; depth > 0; k++) {
            // Each depth trace starts again from the root transition and grows by at most depth
            // steps.
            ArrayList<SymbolicTransition> trace = root.path();
            boolean fresh = false;
            for (int i = 0; i < depth; i++) {
                ArrayList<SymbolicTransition> next = Server.successors(sys, trace.get(i).getTarget());
                // A state without successors ends this trace early.
                if (next.isEmpty()) break;
                ArrayList uncovered = total.getUncovered(next);
                // uncovered holds indices into next. The first one is taken, or the first
                // successor when every edge is covered.
                SymbolicTransition t = next.get(uncovered.isEmpty() ? 0 : (Integer) uncovered.get(0));
                // The total grows while the trace is built, so each step sees the coverage of the
                // steps before it.
                fresh |= total.covered.addAll(List.of(t.getEdges()));
                trace.add(t);
            }
            // A trace that adds no edge is not listed and ends the depth loop, so k numbers only
            // the kept traces.
            if (!fresh) break;
            rows.add(entry(sys, "Depth " + k, trace));
        }
        if (single) {
            int k = 1;
            // The LinkedHashSet drops repeated nodes: one node that first took several edges
            // yields one trace, in the order its edges were found.
            for (Node n : new LinkedHashSet<>(firstEdge.values())) {
                ArrayList<SymbolicTransition> trace = n.path();
                // A path whose edges are all covered, for example by a query or depth trace, is
                // skipped, and k counts only the listed ones.
                if (cover(total, trace)) rows.add(entry(sys, "Single " + k++ + ": " + n.via, trace));
            }
        }
    }

    /** Adds the trace's edges to the total; true if one of them was not covered yet. */
    private static boolean cover(CoverageStatistics total, ArrayList<SymbolicTransition> trace) {
        boolean fresh = false;
        // The non-short-circuit |= adds every transition's edges, even after one has already
        // reported a new edge.
        for (SymbolicTransition t : trace) fresh |= total.covered.addAll(List.of(t.getEdges()));
        return fresh;
    }

    private static TraceEntry entry(TalvitecSystem sys, String name, ArrayList<SymbolicTransition> trace) {
        // Each trace gets its own coverage, separate from the running total.
        CoverageStatistics coverage = new CoverageStatistics(sys);
        for (SymbolicTransition t : trace) coverage.cover(t);
        return new TraceEntry(new TraceResult(name, trace, coverage));
    }

    private static String key(SymbolicState s) {
        ArrayList zone = new ArrayList();
        s.getPolyhedron().getAllConstraints(zone);
        // The three printed parts are joined, so two states share a key only when locations,
        // variables and zone constraints all print alike.
        return Arrays.toString(s.getLocations()) + Arrays.toString(s.getVariables()) + zone;
    }
}
