/*
 * Checks that the engine's trace parser and TraceWriter agree on the example model. A parsed trace
 * must write back to the same text, and malformed or impossible traces must raise
 * ProtocolException.
 */
package com.talvitec.engine;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.io2.DocumentReader;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TraceFileTest {
    static ArrayList<SymbolicTransition> parse(String text) throws Exception {
        SystemInspector inspector = new SystemInspector(DocumentReader.read(new File("examples/model.xml")), new JPanel());
        // Each parse compiles examples/model.xml afresh, so the tests depend on that file being
        // found from the working directory.
        return new Parser(new ByteArrayInputStream(text.getBytes(UTF_8))).parseXTRTrace(inspector.compile());
    }

    @Test
    void writtenTraceParsesBack() throws Exception {
        // The parsed list holds one entry more than the text has lines, and its first entry is the
        // pseudo transition with no edges.
        String text = "0:0 1:0\n1:1 1:3\n0:1\n";
        ArrayList<SymbolicTransition> trace = parse(text);
        assertEquals(4, trace.size());
        assertEquals(0, trace.get(0).getEdges().length);
        assertEquals("[1, 1]", Arrays.toString(trace.get(3).getTarget().getVariables()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TraceWriter.write(out, trace);
        assertEquals(text, out.toString(UTF_8));
    }

    @Test
    void badTracesAreRejected() {
        // Malformed lines, then steps the system can't take: a! alone, and a? when P is busy.
        for (String text : new String[] {"0:0 1:x\n", "0:9\n", "\n", "0:0\n", "0:0 1:0\n0:0 1:0\n"}) {
            // The text doubles as the failure message, naming the case that did not throw.
            assertThrows(ProtocolException.class, () -> parse(text), text);
        }
    }
}
