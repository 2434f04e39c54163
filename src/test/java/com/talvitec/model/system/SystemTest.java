package com.talvitec.model.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.io2.DocumentReader;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;
import com.talvitec.server.Server;

import java.awt.EventQueue;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class SystemTest {
    static Document example() throws Exception {
        return DocumentReader.read(new File("examples/model.xml"));
    }

    static List<String> zone(SymbolicState state, boolean all) {
        ArrayList<String> lines = new ArrayList<>();
        if (all) state.getPolyhedron().getAllConstraints(lines);
        else state.getPolyhedron().getSufficientConstraints(lines);
        return lines;
    }

    /** The edges of a transition as process name and edge index, e.g. "Q1 Q3". */
    static String step(SymbolicTransition t) {
        return Arrays.stream(t.getEdges()).map(e -> e.getProcess().getName() + e.getProcess().getTemplate().get(Edge.class).indexOf(e.getEdge())).collect(Collectors.joining(" "));
    }

    static SymbolicState take(TalvitecSystem system, SymbolicState state, String step) {
        return Server.successors(system, state).stream().filter(t -> step(t).equals(step)).findFirst().get().getTarget();
    }

    @Test
    void leavingTheEditorCompilesTheDocument() throws Exception {
        SystemInspector inspector = new SystemInspector(example(), new JPanel());
        ArrayList<Object> seen = new ArrayList<>();
        inspector.system.addObserver((o, arg) -> seen.add(inspector.system.value));
        EventQueue.invokeAndWait(() -> {
            inspector.addTab("Other", new JPanel());
            inspector.setSelectedIndex(inspector.getTabCount() - 1);
        });
        inspector.engine.submit(() -> { }).get();
        EventQueue.invokeAndWait(() -> { });
        assertEquals(1, seen.size());
        TalvitecSystem system = (TalvitecSystem)seen.get(0);
        assertEquals("Q", system.getProcess(1).getName());
        assertEquals(List.of("c", "d"), system.clocks);
    }

    @Test
    void labelsThatDoNotParseAreNamed() throws Exception {
        Map<String, Consumer<Document>> cases = Map.of(
            "P: cannot parse guard 'x <'", d -> d.templates.get(0).get(Edge.class).get(1).guard = "x <",
            "Q: cannot parse invariant 'd <='", d -> d.templates.get(1).get(Location.class).get(1).invariant = "d <=",
            "Q: cannot parse sync 'b?'", d -> d.templates.get(1).get(Edge.class).get(0).sync = "b?",
            "Q: cannot parse assign 'z = 1'", d -> d.templates.get(1).get(Edge.class).get(0).assign = "z = 1",
            "Declarations: cannot parse declaration 'int x = ;'", d -> d.declaration = "int x = ;");
        for (Map.Entry<String, Consumer<Document>> c : cases.entrySet()) {
            Document d = example();
            c.getValue().accept(d);
            assertEquals(c.getKey(), assertThrows(IllegalArgumentException.class, new SystemInspector(d, new JPanel())::compile).getMessage());
        }
    }

    @Test
    void symbolicStatesOfTheExample() throws Exception {
        TalvitecSystem system = new SystemInspector(example(), new JPanel()).compile();
        SymbolicState s0 = Server.initial(system);
        assertEquals(List.of("c >= 0", "d >= 0", "c <= 5", "c - d <= 0", "d <= 5", "d - c <= 0"), zone(s0, true));
        assertEquals(List.of("c >= 0", "c <= 5", "c - d <= 0", "d - c <= 0"), zone(s0, false));
        // P's a! pairs with Q's a?; alone, neither moves.
        assertEquals(List.of("P0 Q0"), Server.successors(system, s0).stream().map(SystemTest::step).toList());
        SymbolicState s1 = take(system, s0, "P0 Q0");
        assertEquals("[1, 0]", Arrays.toString(s1.getVariables()));
        assertEquals(List.of("c >= 0", "d >= 0", "c <= 3", "c - d <= 0", "d <= 3", "d - c <= 0"), zone(s1, true));
        // Through the branch point each branch is its own transition.
        assertEquals(List.of("P1", "Q1 Q2", "Q1 Q3"), Server.successors(system, s1).stream().map(SystemTest::step).toList());
        // c >= 2 cuts the zone before c is reset; Q's invariant d <= 3 bounds it after.
        assertEquals(List.of("c >= 0", "d >= 2", "c <= 1", "c - d <= -2", "d <= 3", "d - c <= 3"), zone(take(system, s1, "P1"), true));
        // After two rounds y == 2, so the guard y < 2 disables the branch back to got.
        SymbolicState s3 = take(system, take(system, s1, "Q1 Q3"), "Q1 Q3");
        assertEquals(List.of("P1", "Q1 Q2"), Server.successors(system, s3).stream().map(SystemTest::step).toList());
    }

    static String window(ConcreteTransition t) {
        return t.toString().substring(t.toString().lastIndexOf("] ") + 2);
    }

    @Test
    void concreteDelayWindows() throws Exception {
        Document d = example();
        d.templates.get(0).get(Edge.class).get(0).guard = "c > 2";
        d.templates.get(1).get(Location.class).get(1).invariant = "";
        TalvitecSystem system = new SystemInspector(d, new JPanel()).compile();
        ConcreteState s0 = Server.concreteInitial(system).getState();
        ConcreteSuccessor s1 = Server.concreteSuccessor(system, s0, new SystemEdgeSelect[0], new BigDecimal("1.5"));
        // c is 1.5: the guard c > 2 opens after 0.5, P's invariant c <= 5 closes after 3.5.
        assertEquals("3.5", s1.getState().getInvariant().toString());
        ConcreteTransition t = s1.getTransitions()[0];
        assertEquals("(0.5, 3.5]", window(t));
        ConcreteSuccessor s2 = Server.concreteSuccessor(system, s1.getState(), t.getEdges(), new BigDecimal("1"));
        assertEquals("2.5", s2.getState().getTime().toString());
        // No invariant at busy and got: c >= 2 has no upper end.
        assertNull(s2.getState().getInvariant().getValue());
        assertEquals("[2, inf)", window(s2.getTransitions()[0]));
    }
}
