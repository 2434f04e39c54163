package editor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A panel of the inspector that a verifier drives; Yggdrasil is one. */
public class InspectorDialog extends JPanel {
    public InspectorDialog() {
        super(new BorderLayout());
    }
}
