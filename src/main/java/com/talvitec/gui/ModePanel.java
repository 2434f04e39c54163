/*
 * A BorderLayout panel whose caption is drawn as a titled border; each setCaption replaces the
 * border.
 */
package com.talvitec.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A panel with a titled border. */
public class ModePanel extends JPanel {
    public ModePanel() {
        super(new BorderLayout());
    }

    public void setCaption(String caption) {
        setBorder(BorderFactory.createTitledBorder(caption));
    }
}
