/*
 * The pane's viewport view. For each process row it merges runs of consecutive states in the same
 * location into one bar, spanning from the run's first time to the time of the next change. zoom,
 * in pixels per time unit, also sets the ruler's scale through the pane's refreshView.
 */
package editor;

import com.talvitec.model.core2.Location;
import com.talvitec.model.system.concrete.ConcreteState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JComponent;

/** A bar for each stay of a process in a location, and a red line at the current time. */
public class GanttTimeline extends JComponent {
    public GanttViewModel viewModel;
    /** Pixels per time unit. */
    public Double zoom = 30.0;
    public GanttPane view;

    public GanttTimeline(GanttViewModel viewModel, GanttPane pane) {
        this.viewModel = viewModel;
        view = pane;
        pane.setViewportView(this);
    }

    int x(BigDecimal time) {
        // For example, time 2.5 at zoom 30 gives 10 + 75 = 85.
        return GanttPane.X0 + (int) Math.round(time.doubleValue() * zoom);
    }

    @Override
    public Dimension getPreferredSize() {
        // The width matches the ruler's, so both scroll in step.
        return new Dimension(GanttPane.width(zoom, viewModel), viewModel.getRowCount() * GanttPane.ROW);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        ArrayList<ConcreteState> states = viewModel.states;
        // The last stay lasts to the right end.
        int end = getWidth();
        int h = GanttPane.ROW - 6;
        for (int r = 0; r < viewModel.getRowCount(); r++) {
            int y = r * GanttPane.ROW + 3;
            for (int i = 0, j; i < states.size(); i = j) {
                // Row r reads the r-th entry of each state's locations.
                Location location = states.get(i).getLocations()[r].getLocation();
                // j advances to the first state whose location differs by identity. For locations
                // A, A, B, the A bar runs from state 0's time to state 2's.
                for (j = i + 1; j < states.size() && states.get(j).getLocations()[r].getLocation() == location; j++) {
                }
                int x1 = x(states.get(i).getTime());
                int x2 = j < states.size() ? x(states.get(j).getTime()) : end;
                // The hue comes from the low 8 bits of the name's hash, so a given name gets the
                // same colour in every row.
                g.setColor(Color.getHSBColor((location.name.hashCode() & 255) / 256f, 0.3f, 1f));
                g.fillRect(x1, y, x2 - x1, h);
                g.setColor(Color.DARK_GRAY);
                g.drawRect(x1, y, x2 - x1, h);
                // The name is drawn only if it fits inside the bar with some padding.
                if (g.getFontMetrics().stringWidth(location.name) < x2 - x1 - 4) g.drawString(location.name, x1 + 3, y + h - 5);
            }
        }
        g.setColor(Color.RED);
        int x = x(viewModel.currentTime);
        g.drawLine(x, 0, x, getHeight());
    }
}
