package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.SystemEdge;

import java.awt.Color;

/** Colours the visited edges of one process panel. */
public class ProcessCoverage implements CoverageHost {
    public static final Color VISITED = new Color(0, 160, 0);
    private final ProcessDisplayPanel panel;

    public ProcessCoverage(ProcessDisplayPanel panel) {
        this.panel = panel;
    }

    @Override
    public void refreshCoverage() {
        panel.view.colours.clear();
        // Only the symbolic simulator refreshes coverage.
        CoverageRegistry registry = SymbolicSimulator.getCovRegistry((SymbolicSimulator) panel.simulator);
        // This panel's slot in the registry is its process index.
        for (SystemEdge edge : registry.visits.keySet()) {
            int p = edge.getProcess().getIndex();
            if (registry.active && p < registry.processCoverages.length && registry.processCoverages[p] == this) {
                panel.view.colours.put(edge.getEdge(), VISITED);
            }
        }
        panel.view.repaint();
    }
}
