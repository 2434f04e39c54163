/*
 * A "Generate" button action bound to one Yggdrasil panel; every firing hands that same panel to
 * the static Yggdrasil.regenerate.
 */
package editor;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GenerateAction extends AbstractAction {
    private final Yggdrasil panel;

    public GenerateAction(Yggdrasil panel) {
        super("Generate");
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Yggdrasil.regenerate(panel);
    }
}
