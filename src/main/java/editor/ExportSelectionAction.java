/*
 * Same as the full export, but passes true to getImage, which its tooltip describes as the
 * selected rows.
 */
package editor;

import java.awt.event.ActionEvent;

public class ExportSelectionAction extends SimulatorAction {
    public ExportSelectionAction(SimulatorBase simulator) {
        super("Export Selection...", "Save the message chart of the selected rows as an image", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ExportAction.save(simulator, simulator.msc.chart.getImage(true));
    }
}
