/*
 * Tests compiling the example document through SystemInspector. Switching away from the editor tab
 * compiles once and publishes the system to observers. Each label that does not parse makes
 * compile throw an IllegalArgumentException naming the template and the text.
 */
package com.talvitec.model.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.io2.DocumentReader;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class SystemTest {
    static Document example() throws Exception {
        return DocumentReader.read(new File("examples/model.xml"));
    }

    @Test
    void leavingTheEditorCompilesTheDocument() throws Exception {
        SystemInspector inspector = new SystemInspector(example(), new JPanel());
        ArrayList<Object> seen = new ArrayList<>();
        // The observer records the published value, so the test checks exactly what observers
        // received.
        inspector.system.addObserver((o, arg) -> seen.add(inspector.system.value));
        EventQueue.invokeAndWait(() -> {
            inspector.addTab("Other", new JPanel());
            inspector.setSelectedIndex(inspector.getTabCount() - 1);
        });
        // An empty engine job, then an empty event-thread job, are awaited in this order. Work
        // queued earlier on each, the compile and its hand-over, is then done before the checks
        // run.
        inspector.engine.submit(() -> { }).get();
        EventQueue.invokeAndWait(() -> { });
        // Exactly one notification means the tab switch compiled once.
        assertEquals(1, seen.size());
        TalvitecSystem system = (TalvitecSystem)seen.get(0);
        assertEquals("Q", system.getProcess(1).getName());
        assertEquals(List.of("c", "d"), system.clocks);
    }

    @Test
    void labelsThatDoNotParseAreNamed() throws Exception {
        // Each case breaks one label in a fresh copy of the example and maps the expected message
        // to that edit.
        Map<String, Consumer<Document>> cases = Map.of(
            "P: cannot parse guard 'x <'", d -> d.templates.get(0).get(Edge.class).get(1).guard = "x <",
            "Q: cannot parse invariant 'd <='", d -> d.templates.get(1).get(Location.class).get(1).invariant = "d <=",
            "Q: cannot parse sync 'b?'", d -> d.templates.get(1).get(Edge.class).get(0).sync = "b?",
            "Q: cannot parse assign 'z = 1'", d -> d.templates.get(1).get(Edge.class).get(0).assign = "z = 1",
            "Declarations: cannot parse declaration 'int x = ;'", d -> d.declaration = "int x = ;");
        for (Map.Entry<String, Consumer<Document>> c : cases.entrySet()) {
            Document d = example();
            c.getValue().accept(d);
            // The method reference builds its inspector before assertThrows runs, so only compile
            // itself is expected to throw.
            assertEquals(c.getKey(), assertThrows(IllegalArgumentException.class, new SystemInspector(d, new JPanel())::compile).getMessage());
        }
    }
}
