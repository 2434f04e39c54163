/*
 * Replays a text trace line by line against the system's successor relation. parseXTRTrace starts
 * from Server.initial and turns each line's processIndex:edgeIndex pairs into edge selections. It
 * then looks among the successors of the current state for the transition whose edges equal them
 * in order. That transition is appended, and its target becomes the state for the next line. A
 * line that is malformed or not enabled stops the replay with a ProtocolException.
 */
package com.talvitec.engine;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;
import com.talvitec.server.Server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** Reads a trace file (see TraceWriter) and replays it on a system with the server. */
public class Parser {
    private final BufferedReader in;

    public Parser(InputStream in) {
        this.in = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** The pseudo transition into the initial state, then one transition per line. */
    public ArrayList<SymbolicTransition> parseXTRTrace(TalvitecSystem system) throws IOException, ProtocolException {
        SymbolicState state = Server.initial(system);
        ArrayList<SymbolicTransition> trace = new ArrayList<>();
        // The first entry has no source and no edges, so while a line is read trace.size() equals
        // its line number, starting at 1.
        trace.add(new SymbolicTransition(null, new SystemEdgeSelect[0], state));
        for (String line; (line = in.readLine()) != null; ) {
            // A blank line splits into one empty string, which fails the pattern below and is
            // reported as not a step.
            String[] pairs = line.trim().split("\\s+");
            SystemEdgeSelect[] edges = new SystemEdgeSelect[pairs.length];
            try {
                for (int i = 0; i < pairs.length; i++) {
                    // An edge index outside the template's edge list throws
                    // IndexOutOfBoundsException from get, which the catch turns into the same
                    // ProtocolException.
                    if (!pairs[i].matches("\\d+:\\d+")) throw new IllegalArgumentException();
                    String[] pair = pairs[i].split(":");
                    Process p = system.getProcess(Integer.parseInt(pair[0]));
                    edges[i] = new SystemEdgeSelect(p, p.getTemplate().get(Edge.class).get(Integer.parseInt(pair[1])));
                }
            } catch (RuntimeException e) {
                throw new ProtocolException("Line " + trace.size() + " is not a step: " + line);
            }
            SymbolicTransition next = null;
            for (SymbolicTransition t : Server.successors(system, state)) {
                // Arrays.equals compares the selections pairwise in order, so the pairs must
                // appear in the order the successor lists its edges; if several match, the last
                // one wins.
                if (Arrays.equals(t.getEdges(), edges)) next = t;
            }
            if (next == null) throw new ProtocolException("Line " + trace.size() + " is not enabled: " + line);
            trace.add(next);
            state = next.getTarget();
        }
        return trace;
    }
}
