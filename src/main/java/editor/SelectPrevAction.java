package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.JList;

public class SelectPrevAction extends SimulatorAction {
    public SelectPrevAction(SymbolicSimulator simulator) {
        super("Select Prev", "Select the previous transition (Z)", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JList list = SymbolicSimulator.getChoiceList((SymbolicSimulator) simulator);
        int i = list.getSelectedIndex() - 1;
        if (i >= 0) {
            list.setSelectedIndex(i);
            list.ensureIndexIsVisible(i);
        }
    }
}
