// Stands in for the verification server, a separate program that is not part of this project.
package com.talvitec.server;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.Polyhedron;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.ConcreteVariable;
import com.talvitec.model.system.concrete.Limit;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Compiles a document (labels as in the README); symbolic states with zones, concrete ones with delay windows. */
public final class Server {
    private Server() {
    }

    /** An int expression; true is 1, false 0. */
    private interface E {
        int eval(int[] v, Location[] l);
    }

    /** The clock constraint x_i - x_j < e (strict) or <= e; x_0 is always 0. */
    private record C(int i, int j, boolean strict, E e) {
    }

    /** An update: clock i or int i := e. */
    private record A(boolean clock, int i, E e) {
    }

    /** The parsed labels of an edge, or of a location (its invariant). */
    private static final class Label {
        final ArrayList<E> ints = new ArrayList<>();
        final ArrayList<C> clocks = new ArrayList<>();
        final ArrayList<A> assign = new ArrayList<>();
        int chan = -1;
        boolean send;
    }

    /** The compiled form. */
    private static final class Sys extends TalvitecSystem {
        final ArrayList<String> chans = new ArrayList<>();
        final HashMap<Object, Label> labels = new HashMap<>();
        int[] values = new int[0];
        Location[] start;

        Sys(Document document) {
            super(document);
        }
    }

    public static TalvitecSystem compile(Document document) {
        Sys s = new Sys(document);
        parse(s, "Declarations", "declaration", document.declaration, null);
        ArrayList<Template> templates = new ArrayList<>();
        for (AbstractTemplate t : document.templates) if (t instanceof Template) templates.add((Template)t);
        String names = document.system == null || document.system.isBlank() ? String.join(",", templates.stream().map(t -> t.name).toList()) : document.system;
        for (String n : names.split(",")) {
            Template t = templates.stream().filter(x -> x.name.equals(n.trim())).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("System: no template '" + n.trim() + "'"));
            s.processes.add(new Process(t.name, t, s.processes.size()));
        }
        s.start = new Location[s.processes.size()];
        for (Process p : s.processes) {
            String name = p.getName();
            for (Location x : p.getTemplate().get(Location.class)) {
                s.labels.put(x, parse(s, name, "invariant", x.invariant, new Label()));
                if (x.init) s.start[p.getIndex()] = x;
            }
            for (Edge e : p.getTemplate().get(Edge.class)) {
                Label k = parse(s, name, "guard", e.guard, new Label());
                s.labels.put(e, parse(s, name, "assign", e.assign, parse(s, name, "sync", e.sync, k)));
            }
            if (s.start[p.getIndex()] == null) throw new IllegalArgumentException(name + ": no initial location");
        }
        return s;
    }

    public static SymbolicState initial(TalvitecSystem system) {
        Sys s = (Sys)system;
        return state(s, s.start.clone(), s.values.clone(), new Polyhedron(s.clocks));
    }

    public static ArrayList<SymbolicTransition> successors(TalvitecSystem system, SymbolicState state) {
        Sys s = (Sys)system;
        Location[] l = locations(state.getLocations());
        int[] v = state.getVariables();
        ArrayList<SymbolicTransition> list = new ArrayList<>();
        for (SystemEdgeSelect[] edges : moves(s, l, v)) {
            Polyhedron z = new Polyhedron(state.getPolyhedron());
            for (SystemEdgeSelect e : edges) constrain(z, s.labels.get(e.getEdge()).clocks, v, l);
            if (z.isEmpty()) continue;
            int[] v2 = v.clone();
            Location[] l2 = l.clone();
            apply(s, edges, v2, l2, z, null, null);
            SymbolicState target = state(s, l2, v2, z);
            if (target != null) list.add(new SymbolicTransition(state, edges, target));
        }
        return list;
    }

    /** True when some valuation of the state satisfies the query {@code E<> expr}. */
    public static boolean satisfies(TalvitecSystem system, SymbolicState state, String query) {
        Sys s = (Sys)system;
        Label q = parse(s, "Query", "query", query.trim().replaceFirst("^E<>", ""), new Label());
        Location[] l = locations(state.getLocations());
        for (E e : q.ints) if (e.eval(state.getVariables(), l) == 0) return false;
        Polyhedron z = new Polyhedron(state.getPolyhedron());
        constrain(z, q.clocks, state.getVariables(), l);
        return !z.isEmpty();
    }

    public static ConcreteSuccessor concreteInitial(TalvitecSystem system) {
        Sys s = (Sys)system;
        BigDecimal[] c = new BigDecimal[s.clocks.size() + 1];
        Arrays.fill(c, BigDecimal.ZERO);
        return concrete(s, s.start.clone(), s.values.clone(), c, BigDecimal.ZERO);
    }

    /** The state after the delay and then the edges (none: the delay alone), with its transitions. */
    public static ConcreteSuccessor concreteSuccessor(TalvitecSystem system, ConcreteState state, SystemEdgeSelect[] edges, BigDecimal delay) {
        Sys s = (Sys)system;
        Location[] l = locations(state.getLocations());
        ConcreteVariable[] cv = state.getCVariables();
        int[] v = new int[s.values.length];
        BigDecimal[] c = new BigDecimal[s.clocks.size() + 1];
        c[0] = BigDecimal.ZERO;
        for (int i = 0; i < v.length; i++) v[i] = cv[i].getValue(delay).intValue();
        for (int i = 1; i < c.length; i++) c[i] = cv[v.length + i - 1].getValue(delay);
        apply(s, edges, v, l, null, c, new boolean[c.length]);
        return concrete(s, l, v, c, state.getTime().add(delay));
    }

    private static ConcreteSuccessor concrete(Sys s, Location[] l, int[] v, BigDecimal[] c, BigDecimal time) {
        Limit[] invariant = {new Limit(BigDecimal.ZERO, false), new Limit(null, false)};
        for (Location x : l) narrow(invariant, s.labels.get(x).clocks, v, l, c, new boolean[c.length]);
        ArrayList<ConcreteTransition> list = new ArrayList<>();
        for (SystemEdgeSelect[] edges : moves(s, l, v)) {
            Limit[] w = {invariant[0], invariant[1]};
            for (SystemEdgeSelect e : edges) narrow(w, s.labels.get(e.getEdge()).clocks, v, l, c, new boolean[c.length]);
            // The target's invariant must hold just after the step: reset clocks don't grow with the delay.
            int[] v2 = v.clone();
            Location[] l2 = l.clone();
            BigDecimal[] c2 = c.clone();
            boolean[] reset = new boolean[c.length];
            apply(s, edges, v2, l2, null, c2, reset);
            for (Location x : l2) narrow(w, s.labels.get(x).clocks, v2, l2, c2, reset);
            list.add(new ConcreteTransition(edges, w[0], w[1]));
        }
        ConcreteVariable[] cv = new ConcreteVariable[v.length + c.length - 1];
        for (int i = 0; i < v.length; i++) cv[i] = new ConcreteVariable(BigDecimal.valueOf(v[i]), false);
        for (int i = 1; i < c.length; i++) cv[v.length + i - 1] = new ConcreteVariable(c[i], true);
        return new ConcreteSuccessor(new ConcreteState(systemLocations(s, l), cv, time, invariant[1]), list.toArray(new ConcreteTransition[0]));
    }

    /** Narrows the delay window w (low, high) to the delays t after which every constraint holds; clock i is c[i] + t, or c[i] if reset. */
    private static void narrow(Limit[] w, List<C> constraints, int[] v, Location[] l, BigDecimal[] c, boolean[] reset) {
        for (C k : constraints) {
            BigDecimal d = c[k.i()].subtract(c[k.j()]), b = BigDecimal.valueOf(k.e().eval(v, l));
            int grows = (k.i() == 0 || reset[k.i()] ? 0 : 1) - (k.j() == 0 || reset[k.j()] ? 0 : 1);
            int r = d.compareTo(b);
            if (grows == 0 && (r > 0 || r == 0 && k.strict())) w[1] = new Limit(BigDecimal.ZERO, true);
            Limit x = new Limit(grows > 0 ? b.subtract(d) : d.subtract(b), k.strict());
            if (grows > 0 && (w[1].getValue() == null || (r = x.getValue().compareTo(w[1].getValue())) < 0 || r == 0 && x.isStrict())) w[1] = x;
            if (grows < 0 && ((r = x.getValue().compareTo(w[0].getValue())) > 0 || r == 0 && x.isStrict())) w[0] = x;
        }
    }

    /** The state after a discrete step: the invariants, a delay, the invariants; null if they fail. */
    private static SymbolicState state(Sys s, Location[] l, int[] v, Polyhedron z) {
        for (Location x : l) constrain(z, s.labels.get(x).clocks, v, l);
        if (z.isEmpty()) return null;
        z.delay();
        for (Location x : l) constrain(z, s.labels.get(x).clocks, v, l);
        return new SymbolicState(systemLocations(s, l), v, z);
    }

    private static void constrain(Polyhedron z, List<C> constraints, int[] v, Location[] l) {
        for (C k : constraints) z.constrain(k.i(), k.j(), Polyhedron.bound(k.e().eval(v, l), k.strict()));
    }

    /** Applies the updates of the edges in order, to the zone z or to the clock values c. */
    private static void apply(Sys s, SystemEdgeSelect[] edges, int[] v, Location[] l, Polyhedron z, BigDecimal[] c, boolean[] reset) {
        for (SystemEdgeSelect e : edges) {
            for (A a : s.labels.get(e.getEdge()).assign) {
                int value = a.e().eval(v, l);
                if (!a.clock()) v[a.i()] = value;
                else if (z != null) z.reset(a.i(), value);
                else {
                    c[a.i()] = BigDecimal.valueOf(value);
                    reset[a.i()] = true;
                }
            }
            if (e.getEdge().target instanceof Location) l[e.getProcess().getIndex()] = (Location)e.getEdge().target;
        }
    }

    /**
     * The edge sets whose int guards hold (all guards are tested on the source state): a process's
     * edge, or an edge into a branch point and one out of it; a sync pairs a ! with a ? of another process.
     */
    private static ArrayList<SystemEdgeSelect[]> moves(Sys s, Location[] l, int[] v) {
        ArrayList<SystemEdgeSelect[]> paths = new ArrayList<>();
        for (Process p : s.processes) {
            ArrayList<Edge> edges = p.getTemplate().get(Edge.class);
            for (Edge e : edges) {
                if (e.source != l[p.getIndex()]) continue;
                if (e.target instanceof Location) paths.add(new SystemEdgeSelect[] {new SystemEdgeSelect(p, e)});
                else for (Edge f : edges) if (f.source == e.target) paths.add(new SystemEdgeSelect[] {new SystemEdgeSelect(p, e), new SystemEdgeSelect(p, f)});
            }
        }
        paths.removeIf(path -> Arrays.stream(path).anyMatch(e -> s.labels.get(e.getEdge()).ints.stream().anyMatch(g -> g.eval(v, l) == 0)));
        ArrayList<SystemEdgeSelect[]> moves = new ArrayList<>();
        for (SystemEdgeSelect[] a : paths) {
            Label x = sync(s, a);
            if (x == null) moves.add(a);
            else if (x.send) {
                for (SystemEdgeSelect[] b : paths) {
                    Label y = sync(s, b);
                    if (y != null && !y.send && y.chan == x.chan && b[0].getProcess() != a[0].getProcess())
                        moves.add(Stream.concat(Arrays.stream(a), Arrays.stream(b)).toArray(SystemEdgeSelect[]::new));
                }
            }
        }
        return moves;
    }

    private static Label sync(Sys s, SystemEdgeSelect[] path) {
        for (SystemEdgeSelect e : path) if (s.labels.get(e.getEdge()).chan >= 0) return s.labels.get(e.getEdge());
        return null;
    }

    private static Location[] locations(SystemLocation[] locations) {
        return Arrays.stream(locations).map(SystemLocation::getLocation).toArray(Location[]::new);
    }

    private static SystemLocation[] systemLocations(Sys s, Location[] l) {
        SystemLocation[] locations = new SystemLocation[l.length];
        for (int i = 0; i < l.length; i++) locations[i] = new SystemLocation(s.getProcess(i), l[i]);
        return locations;
    }

    private static Label parse(Sys s, String where, String kind, String text, Label k) {
        try {
            Reader r = new Reader(s, text);
            switch (kind) {
                case "declaration" -> r.declaration();
                case "sync" -> r.sync(k);
                case "assign" -> r.assign(k);
                default -> r.guard(k);
            }
            if (r.p < r.t.size()) throw new IllegalStateException();
            return k;
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(where + ": cannot parse " + kind + " '" + text + "'");
        }
    }

    /** Reads one label. Any RuntimeException means it doesn't parse. */
    private static final class Reader {
        private static final Pattern TOKEN = Pattern.compile("\\s*(\\d+|\\w+|&&|\\|\\||[<>=!]=|\\S)");
        private static final List<List<String>> LEVELS = List.of(List.of("||"), List.of("&&"),
            List.of("==", "!=", "<", "<=", ">", ">="), List.of("+", "-"), List.of("*", "/", "%"));
        final Sys s;
        final ArrayList<String> t = new ArrayList<>();
        int p;

        Reader(Sys s, String text) {
            this.s = s;
            Matcher m = TOKEN.matcher(text);
            while (m.find()) {
                String x = m.group(1);
                t.add(x.equals("and") ? "&&" : x.equals("or") ? "||" : x.equals("not") ? "!" : x);
            }
        }

        String next() {
            return t.get(p++);
        }

        boolean eat(String x) {
            boolean found = p < t.size() && t.get(p).equals(x);
            if (found) p++;
            return found;
        }

        void declaration() {
            while (p < t.size()) {
                String type = next();
                do {
                    String name = next();
                    if (type.equals("int")) {
                        int value = eat("=") ? expr(0).eval(s.values, null) : 0;
                        s.variables.add(name);
                        s.values = Arrays.copyOf(s.values, s.values.length + 1);
                        s.values[s.values.length - 1] = value;
                    } else if (type.equals("clock")) s.clocks.add(name);
                    else if (type.equals("chan")) s.chans.add(name);
                    else throw new IllegalStateException();
                } while (eat(","));
                eat(";");
            }
        }

        void sync(Label k) {
            if (p == t.size()) return;
            k.chan = s.chans.indexOf(next());
            k.send = eat("!");
            if (!k.send && !eat("?") || k.chan < 0) throw new IllegalStateException();
        }

        void assign(Label k) {
            if (p < t.size()) do {
                String name = next();
                if (!eat("=")) throw new IllegalStateException();
                int clock = s.clocks.indexOf(name) + 1;
                k.assign.add(new A(clock > 0, clock > 0 ? clock : s.variables.indexOf(name), expr(0)));
                if (clock == 0 && !s.variables.contains(name)) throw new IllegalStateException();
            } while (eat(","));
        }

        /** Top-level conjuncts: clock constraints c op e or c - d op e, and int expressions. */
        void guard(Label k) {
            if (t.stream().noneMatch(s.clocks::contains)) {
                if (p < t.size()) k.ints.add(expr(0));
                return;
            }
            do {
                int i = s.clocks.indexOf(t.get(p)) + 1;
                if (i == 0) {
                    k.ints.add(expr(2));
                    continue;
                }
                p++;
                int j = 0;
                if (eat("-") && (j = s.clocks.indexOf(next()) + 1) == 0) throw new IllegalStateException();
                String op = next();
                E e = expr(3);
                if (!op.matches("[<>]=?|==")) throw new IllegalStateException();
                if (op.charAt(0) != '>') k.clocks.add(new C(i, j, op.equals("<"), e));
                if (op.charAt(0) != '<') k.clocks.add(new C(j, i, op.equals(">"), (v, l) -> -e.eval(v, l)));
            } while (eat("&&"));
        }

        E expr(int level) {
            if (level == LEVELS.size()) return unary();
            E a = expr(level + 1);
            while (p < t.size() && LEVELS.get(level).contains(t.get(p))) {
                String op = next();
                E x = a, y = expr(level + 1);
                a = (v, l) -> op(op, x.eval(v, l), y.eval(v, l));
            }
            return a;
        }

        E unary() {
            if (eat("-")) {
                E x = unary();
                return (v, l) -> -x.eval(v, l);
            }
            if (eat("!")) {
                E x = unary();
                return (v, l) -> x.eval(v, l) == 0 ? 1 : 0;
            }
            if (eat("(")) {
                E x = expr(0);
                if (!eat(")")) throw new IllegalStateException();
                return x;
            }
            String name = next();
            if (name.matches("\\d+")) {
                int k = Integer.parseInt(name);
                return (v, l) -> k;
            }
            if (eat(".")) {
                int i = s.processes.stream().map(Process::getName).toList().indexOf(name);
                String location = next();
                if (i < 0) throw new IllegalStateException();
                return (v, l) -> l[i].name.equals(location) ? 1 : 0;
            }
            int i = s.variables.indexOf(name);
            if (i < 0) throw new IllegalStateException();
            return (v, l) -> v[i];
        }

        static int op(String op, int a, int b) {
            return switch (op) {
                case "+" -> a + b;
                case "-" -> a - b;
                case "*" -> a * b;
                case "/" -> a / b;
                case "%" -> a % b;
                case "&&" -> a != 0 && b != 0 ? 1 : 0;
                case "||" -> a != 0 || b != 0 ? 1 : 0;
                case "==" -> a == b ? 1 : 0;
                case "!=" -> a != b ? 1 : 0;
                case "<" -> a < b ? 1 : 0;
                case "<=" -> a <= b ? 1 : 0;
                case ">" -> a > b ? 1 : 0;
                default -> a >= b ? 1 : 0;
            };
        }
    }
}
