import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import editor.Graph;
import editor.IconSelector;
import editor.ShapeIcons;

import java.awt.*;
import java.awt.event.ActionListener;
import javax.swing.*;

/** A Graph of bars and a line with markers; the selectors set the line's marker and stroke. */
public class PlotExample {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(PlotExample::show);
    }

    static void show() {
        // Type chars: 'b' bars, a ShapeIcons.SHAPE_KEYS char markers, a STROKE_KEYS char a line.
        Data2D bars = new Data2D("b", new Color(70, 130, 220)), line = new Data2D("cl", Color.RED);
        for (int x = 1; x <= 10; x++) {
            bars.add(x, x * x / 4.0);
            line.add(x + .5, 12 + 8 * Math.sin(x)); // mid-bar: a bar is 1 wide
        }
        Graph graph = new Graph(new DataSet2D("time (s)", "value", bars, line));
        ShapeIcons icons = new ShapeIcons(3);
        IconSelector shapes = icons.shapeSelector(), strokes = icons.strokeSelector();
        shapes.setSelectedIndex(7);
        strokes.setSelectedIndex(1);
        ActionListener restyle = e -> {
            int s = shapes.getSelectedIndex(), k = strokes.getSelectedIndex(); // 0 none, i key i-1
            line.setType((s > 0 ? "" + ShapeIcons.SHAPE_KEYS[s - 1] : "") + (k > 0 ? ShapeIcons.STROKE_KEYS[k - 1] : ""));
            graph.repaint();
        };
        shapes.addActionListener(restyle);
        strokes.addActionListener(restyle);
        JPanel tools = new JPanel();
        tools.add(new JLabel("Marker"));
        tools.add(shapes);
        tools.add(new JLabel("Stroke"));
        tools.add(strokes);
        JFrame frame = new JFrame("TALVITEC plot example");
        frame.add(graph);
        frame.add(tools, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(640, 420);
        frame.setVisible(true);
    }
}
