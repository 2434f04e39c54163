package editor;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.JList;

public class SelectNextAction extends SimulatorAction {
    public SelectNextAction(SymbolicSimulator simulator) {
        super("Select Next", "Select the next transition (X)", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JList list = SymbolicSimulator.getChoiceList((SymbolicSimulator) simulator);
        int i = list.getSelectedIndex() + 1;
        if (i < list.getModel().getSize()) {
            list.setSelectedIndex(i);
            list.ensureIndexIsVisible(i);
        }
    }
}
