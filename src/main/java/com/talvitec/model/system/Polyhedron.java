package com.talvitec.model.system;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The zone of a symbolic state: a difference-bound matrix over clock 0 (always 0) and the clocks
 * 1..n. Entry [i][j] bounds x_i - x_j, encoded as value * 2 + 1 for <=, value * 2 for <.
 */
public class Polyhedron {
    public static final int INF = Integer.MAX_VALUE;
    private final List<String> clocks;
    private final int[][] m;

    /** The zone where every clock is 0. */
    public Polyhedron(List<String> clocks) {
        this.clocks = clocks;
        m = new int[clocks.size() + 1][clocks.size() + 1];
        for (int[] row : m) Arrays.fill(row, 1);
    }

    public Polyhedron(Polyhedron other) {
        clocks = other.clocks;
        m = new int[other.m.length][];
        for (int i = 0; i < m.length; i++) m[i] = other.m[i].clone();
    }

    public static int bound(int value, boolean strict) {
        return value * 2 + (strict ? 0 : 1);
    }

    private static int add(int a, int b) {
        return a == INF || b == INF ? INF : ((a >> 1) + (b >> 1)) * 2 + (a & b & 1);
    }

    private static void close(int[][] m) {
        for (int k = 0; k < m.length; k++)
            for (int i = 0; i < m.length; i++)
                for (int j = 0; j < m.length; j++) m[i][j] = Math.min(m[i][j], add(m[i][k], m[k][j]));
    }

    /** Adds x_i - x_j within the encoded bound b. */
    public void constrain(int i, int j, int b) {
        if (b < m[i][j]) {
            m[i][j] = b;
            close(m);
        }
    }

    /** Sets clock i to value. */
    public void reset(int i, int value) {
        for (int j = 0; j < m.length; j++) {
            m[i][j] = add(bound(value, false), m[0][j]);
            m[j][i] = add(m[j][0], bound(-value, false));
        }
        m[i][i] = 1;
    }

    /** Lets time pass: the clocks lose their upper bounds. */
    public void delay() {
        for (int i = 1; i < m.length; i++) m[i][0] = INF;
    }

    public boolean isEmpty() {
        for (int i = 0; i < m.length; i++) if (m[i][i] < 1) return true;
        return false;
    }

    /** Adds a line for every bound of the matrix. */
    public void getAllConstraints(ArrayList list) {
        print(m, list);
    }

    /** Adds a line for each bound the other bounds don't imply. */
    public void getSufficientConstraints(ArrayList list) {
        int[][] kept = new Polyhedron(this).m;
        // Among equal clocks the later ones' bounds go first, so the first clock keeps its own.
        for (int i = m.length - 1; i >= 0; i--) {
            for (int j = m.length - 1; j >= 0; j--) {
                if (i == j || m[i][j] == INF) continue;
                int[][] without = new int[m.length][];
                for (int k = 0; k < m.length; k++) without[k] = kept[k].clone();
                without[i][j] = INF;
                close(without);
                if (without[i][j] <= m[i][j]) kept[i][j] = INF;
            }
        }
        print(kept, list);
    }

    private void print(int[][] b, ArrayList list) {
        for (int i = 0; i < b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (i == j || b[i][j] == INF) continue;
                String op = (b[i][j] & 1) == 0 ? "<" : "<=";
                int v = b[i][j] >> 1;
                if (i == 0) list.add(clocks.get(j - 1) + " " + op.replace('<', '>') + " " + -v);
                else list.add(clocks.get(i - 1) + (j == 0 ? "" : " - " + clocks.get(j - 1)) + " " + op + " " + v);
            }
        }
    }
}
