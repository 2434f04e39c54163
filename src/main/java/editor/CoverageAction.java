/*
 * Shows a dialog of coverage statistics for the compiled system. It counts as covered every edge
 * that currently has a visit count in the simulator's coverage registry.
 */
package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class CoverageAction extends SimulatorAction {
    public CoverageAction(SymbolicSimulator simulator) {
        super("Coverage...", "How many edges the trace visited up to the selected row", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator s = (SymbolicSimulator) simulator;
        // The cast assumes that the simulator's compiled system value is a TalvitecSystem.
        CoverageStatistics statistics = new CoverageStatistics((TalvitecSystem) simulator.talvitecSystem.value);
        statistics.covered.addAll(SymbolicSimulator.getCovRegistry(s).visits.keySet());
        JOptionPane.showMessageDialog(simulator, statistics.format(), "Coverage", JOptionPane.INFORMATION_MESSAGE);
    }
}
