/*
 * The "..." button action bound to one Yggdrasil panel; every firing passes that panel to
 * Yggdrasil.chooseOutputLocation.
 */
package editor;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectOutputAction extends AbstractAction {
    private final Yggdrasil panel;

    public SelectOutputAction(Yggdrasil panel) {
        super("...");
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Yggdrasil.chooseOutputLocation(panel);
    }
}
