/*
 * Wraps an EditorView in a transparent panel titled with the process name and manages the view's
 * marked set. The panel remembers the one location it marked, so setLocation can unmark it before
 * marking the next. Edges build up in the same set until setEdge(null) removes every Edge in it.
 * Zoom is delegated to the view, followed by revalidate so the surrounding layout picks up the
 * view's new size.
 */
package editor;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** One process of the system, drawn read-only: its current location and the selected transition's edges marked. */
public class ProcessDisplayPanel extends JPanel {
    public final SimulatorBase simulator;
    public final EditorView view = new EditorView(null);
    public final ProcessCoverage coverage = new ProcessCoverage(this);
    private Location location;

    public ProcessDisplayPanel(SimulatorBase simulator, String name, Translator translator) {
        super(new BorderLayout());
        this.simulator = simulator;
        setName(name);
        setBorder(BorderFactory.createTitledBorder(name));
        setOpaque(false);
        add(view);
    }

    public void setTemplate(AbstractTemplate template) {
        view.setTemplate(template);
    }

    public double getZoom() {
        return view.getZoom();
    }

    public void setZoom(double zoom) {
        view.setZoom(zoom);
        revalidate();
    }

    public void setLocation(Location location) {
        // Removing the previously marked location first means this panel never leaves more than
        // one of its locations marked.
        view.marked.remove(this.location);
        this.location = location;
        if (location != null) view.marked.add(location);
        view.repaint();
    }

    /** Marks the edge; null clears every marked edge. */
    public void setEdge(Edge edge) {
        if (edge == null) view.marked.removeIf(e -> e instanceof Edge);
        else view.marked.add(edge);
        view.repaint();
    }
}
