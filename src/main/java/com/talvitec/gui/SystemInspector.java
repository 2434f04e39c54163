package com.talvitec.gui;

import com.talvitec.model.core2.Document;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.server.Server;

import editor.EditorRegistry;
import editor.ModeHolder;
import editor.SimulatorBase;

import java.awt.Component;
import java.awt.EventQueue;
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
    /** Yggdrasil's panel. */
    public final Yggdrasil verifier;
    /** The selected tab before the last change. */
    private int tab;

    public SystemInspector(Document document, Component editor) {
        this.document = document;
        addTab("Editor", editor);
        SymbolicSimulator simulator = new SymbolicSimulator(this, system);
        addTab("Simulator", simulator);
        addTab("Concrete Simulator", new ConcreteSimulator(this, system));
        verifier = new Yggdrasil(this, system, simulator);
        addTab("Yggdrasil", verifier);
        addChangeListener(e -> {
            // Leaving the Editor tab compiles the document.
            if (tab == 0 && getSelectedIndex() != 0) {
                EditorRegistry.editors.forEach(ed -> ed.setTool(ed.getToolName(), ed.sticky)); // drops an edge being drawn
                engine.submit(() -> {
                    try {
                        TalvitecSystem compiled = compile();
                        EventQueue.invokeLater(() -> system.setValue(compiled));
                    } catch (IllegalArgumentException ex) {
                        EventQueue.invokeLater(() -> {
                            system.setValue(null);
                            Main.infoError.show(ex.getMessage());
                        });
                    }
                });
            }
            if (getComponentAt(tab) instanceof SimulatorBase) ((SimulatorBase) getComponentAt(tab)).deactivated();
            if (getSelectedComponent() instanceof SimulatorBase) ((SimulatorBase) getSelectedComponent()).activated();
            tab = getSelectedIndex();
        });
    }

    /** Compiles the document; call it on engine. The error message names the template and the label. */
    public TalvitecSystem compile() {
        return Server.compile(document);
    }
}
