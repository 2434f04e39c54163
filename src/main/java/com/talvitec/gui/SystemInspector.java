package com.talvitec.gui;

import com.talvitec.model.core2.Document;

import editor.ModeHolder;

import java.awt.Component;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

/** The entire inspector: the editor, the simulators and the test generator, one tab each. */
public class SystemInspector extends JTabbedPane {
    /** Runs every call into the verification server, one at a time. */
    public final ExecutorService engine = Executors.newSingleThreadExecutor();
    /** The compiled system of the document, or null. */
    public final ModeHolder system = new ModeHolder();
    public final JToggleButton.ToggleButtonModel markVisited = new JToggleButton.ToggleButtonModel();
    public final Document document;

    public SystemInspector(Document document, Component editor) {
        this.document = document;
        addTab("Editor", editor);
    }
}
