package com.talvitec.gui;

import javax.swing.JOptionPane;

/** Shows a message, or asks a yes/no question, over the main window. */
public class ErrorDialog {
    public void show(String message) {
        JOptionPane.showMessageDialog(Main.frame, message, "TALVITEC", JOptionPane.ERROR_MESSAGE);
    }

    public boolean confirm(String question) {
        return JOptionPane.showConfirmDialog(Main.frame, question, "TALVITEC", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}
