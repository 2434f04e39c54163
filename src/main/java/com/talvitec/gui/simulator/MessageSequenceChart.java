package com.talvitec.gui.simulator;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;

import editor.ModeHolder;
import editor.TraceModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ListSelectionModel;

/**
 * A trace as a message sequence chart: one horizontal lifeline per process, trace rows left to
 * right, an arrow for each synchronisation, a dot for each step of one process, the selected rows
 * shaded.
 */
public class MessageSequenceChart {
    private static final int LEFT = 70, STEP = 40, HEIGHT = 180;
    public Color background = Color.WHITE;
    private final ModeHolder system;
    private final TraceModel trace;
    private final ListSelectionModel selection;

    public MessageSequenceChart(ModeHolder system, TraceModel trace, ListSelectionModel selection) {
        this.system = system;
        this.trace = trace;
        this.selection = selection;
    }

    public static int getChartHeight() {
        return HEIGHT;
    }

    public int getChartWidth() {
        return getX(trace.getSize()) + STEP;
    }

    /** The x of a trace row: states and steps alternate, half a step apart. */
    public int getX(int row) {
        return LEFT + row * STEP / 2;
    }

    public void paint(Graphics2D g, int width) {
        if (!(system.value instanceof TalvitecSystem)) return;
        TalvitecSystem sys = (TalvitecSystem) system.value;
        int n = sys.getNoOfProcesses();
        g.setColor(new Color(200, 220, 255));
        for (int row = 0; row < trace.getSize(); row++) {
            if (selection.isSelectedIndex(row)) g.fillRect(getX(row) - STEP / 4, 0, STEP / 2, HEIGHT);
        }
        for (int i = 0; i < n; i++) {
            g.setColor(Color.BLACK);
            g.drawString(sys.getProcess(i).getName(), 5, y(i, n) + 4);
            g.setColor(Color.GRAY);
            g.drawLine(LEFT - 10, y(i, n), width - 10, y(i, n));
        }
        g.setColor(Color.BLACK);
        for (int k = 1; k < trace.records.size(); k++) {
            int x = getX(2 * k - 1);
            int from = -1, to = -1;
            String channel = "";
            for (SystemEdgeSelect edge : TraceModel.getEdges(trace.records.get(k))) {
                String sync = edge.getEdge().sync.trim();
                int p = edge.getProcess().getIndex();
                if (sync.endsWith("!")) {
                    from = p;
                    channel = sync.substring(0, sync.length() - 1);
                } else if (sync.endsWith("?")) {
                    to = p;
                } else {
                    g.fillOval(x - 3, y(p, n) - 3, 7, 7);
                }
            }
            if (from >= 0 && to >= 0) {
                int y0 = y(from, n), y1 = y(to, n), d = y1 > y0 ? -6 : 6;
                g.drawLine(x, y0, x, y1);
                g.drawLine(x, y1, x - 4, y1 + d);
                g.drawLine(x, y1, x + 4, y1 + d);
                g.drawString(channel, x + 4, (y0 + y1) / 2);
            }
        }
    }

    private static int y(int process, int n) {
        return (process + 1) * HEIGHT / (n + 1);
    }

    /** The chart as an image; with `selected`, only the names and the selected rows. */
    public BufferedImage getImage(boolean selected) {
        int width = getChartWidth();
        BufferedImage full = new BufferedImage(width, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = full.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, HEIGHT);
        paint(g, width);
        g.dispose();
        if (!selected || selection.isSelectionEmpty()) return full;
        // The part is the shading of the selected rows; the names column reaches into row 0's, so the part starts where it ends.
        int x0 = Math.max(LEFT, getX(selection.getMinSelectionIndex()) - STEP / 4), x1 = getX(selection.getMaxSelectionIndex()) + STEP / 4;
        BufferedImage part = new BufferedImage(LEFT + x1 - x0, HEIGHT, BufferedImage.TYPE_INT_RGB);
        g = part.createGraphics();
        g.drawImage(full.getSubimage(0, 0, LEFT, HEIGHT), 0, 0, null);
        g.drawImage(full.getSubimage(x0, 0, x1 - x0, HEIGHT), LEFT, 0, null);
        g.dispose();
        return part;
    }
}
