package editor;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/** A double click on a trace loads it into the Simulator tab and shows that tab. */
public class TraceMouseListener extends MouseAdapter {
    private final Yggdrasil panel;

    public TraceMouseListener(Yggdrasil panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int row = ((JList) e.getSource()).getSelectedIndex();
        if (e.getClickCount() != 2 || !(row >= 0 && panel.traceModel.get(row) instanceof TraceResult)) return;
        Yggdrasil.simulateTrace(panel, row);
        TestGenerator generator = Yggdrasil.getTestGenerator(panel);
        generator.inspector.setSelectedIndex(generator.inspector.indexOfTab("Simulator"));
    }
}
