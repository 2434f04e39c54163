/*
 * Writes each transition that has edges as one line of space-separated processIndex:edgeIndex
 * pairs. edgeIndex is the edge's position among its template's edges, the same numbering Parser
 * reads back.
 */
package com.talvitec.engine;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.StringJoiner;

/** Writes trace files (.xtr), which Parser reads back. */
public final class TraceWriter {
    private TraceWriter() {
    }

    /** One line per transition with edges: processIndex:edgeIndex for each edge. */
    public static void write(OutputStream out, List<SymbolicTransition> trace) throws IOException {
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        for (SymbolicTransition t : trace) {
            // Skips the edgeless pseudo transition into the initial state that Parser puts first.
            if (t.getEdges().length == 0) continue;
            StringJoiner line = new StringJoiner(" ", "", "\n");
            for (SystemEdgeSelect e : t.getEdges()) {
                line.add(e.getProcess().getIndex() + ":" + e.getProcess().getTemplate().get(Edge.class).indexOf(e.getEdge()));
            }
            writer.write(line.toString());
        }
        // Flushes but never closes, so the caller keeps the stream.
        writer.flush();
    }
}
