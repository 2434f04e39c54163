/*
 * Builds the main window and its Editor tab. main reads the model named by the first argument, or
 * makes a new one-template document, and exits with status 1 if reading fails. The window is then
 * built on the event thread and wrapped in a SystemInspector. createEditor keeps two template
 * editors in a card panel, and the template list's selection decides which one shows and edits.
 * The toolbar acts on the current editor, or on all editors for tools and grid settings.
 */
package com.talvitec.gui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.DocumentReader;

import editor.EditorOptions;
import editor.EditorPanel;
import editor.EditorRegistry;
import editor.TemplateEditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.EventQueue;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/** Starts the program: java -jar talvitec.jar [model.xml] */
public final class Main {
    public static final EditorOptions editorOptions = new EditorOptions();
    public static ErrorDialog infoError = new ErrorDialog();
    /**
     * Starts as the same object as infoError; both fields are non-final, so each can be reassigned
     * apart from the other.
     */
    public static ErrorDialog choiceError = infoError;
    /**
     * Null until the event-thread task in main runs; ErrorDialog uses it as the parent of its
     * dialogs.
     */
    static JFrame frame;
    private static File lastDirectory = new File(System.getProperty("user.dir"));

    private Main() {
    }

    public static File getLastDirectory() {
        return lastDirectory;
    }

    public static void setLastDirectory(File directory) {
        lastDirectory = directory;
    }

    /** A new document: one template with one initial location. */
    public static Document newDocument() {
        Document document = new Document();
        Template template = new Template("Template");
        Location location = new Location("L0", 0, 0);
        location.init = true;
        template.add(location);
        document.templates.add(template);
        return document;
    }

    public static void main(String[] args) {
        Document document;
        try {
            // With no argument a fresh document from newDocument is used instead of reading a
            // file.
            document = args.length > 0 ? DocumentReader.read(new File(args[0])) : newDocument();
        } catch (Exception e) {
            System.err.println("Cannot read " + args[0] + ": " + e.getMessage());
            System.exit(1);
            // The return is needed so document is definitely assigned on every path that reaches
            // the lambda below.
            return;
        }
        EventQueue.invokeLater(() -> {
            frame = new JFrame("TALVITEC");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setContentPane(new SystemInspector(document, createEditor(document)));
            frame.setSize(1000, 700);
            frame.setVisible(true);
        });
    }

    /** The Editor tab: the template list, the editor of the selected template and its toolbar. */
    static JComponent createEditor(Document document) {
        // One editor for templates and one for LSC templates; the list shows one of them.
        TemplateEditor[] editors = {new TemplateEditor(false), new TemplateEditor(true)};
        // A one-element array, so the listener and button lambdas can change the current editor,
        // which a captured local could not.
        TemplateEditor[] current = {editors[0]};
        JPanel cards = new JPanel(new CardLayout());
        cards.add(editors[0], "0");
        cards.add(editors[1], "1");
        JList<AbstractTemplate> list = new JList<>(document.templates.toArray(new AbstractTemplate[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(e -> {
            AbstractTemplate template = list.getSelectedValue();
            if (template == null) return;
            // Done for both editors, not only the current one, before the template changes.
            for (TemplateEditor editor : editors) editor.setTool(editor.getToolName(), editor.sticky); // drops an edge being drawn
            // LSC templates go to editor 1 and all others to editor 0; the index is also the card
            // name.
            int i = template instanceof LscTemplate ? 1 : 0;
            current[0] = editors[i];
            current[0].setDocument(document);
            current[0].setTemplate(template);
            ((CardLayout)cards.getLayout()).show(cards, "" + i);
        });
        JToolBar bar = new JToolBar();
        JToggleButton select = new JToggleButton("Select", true), edge = new JToggleButton("Edge");
        JToggleButton snap = new JToggleButton("Snap to grid"), grid = new JToggleButton("Show grid", true);
        // The group makes Select and Edge exclusive; the snap and grid toggles stay independent.
        ButtonGroup tools = new ButtonGroup();
        tools.add(select);
        tools.add(edge);
        // Tool changes go to both editors, so the chosen tool stays when the list switches to the
        // other kind of template.
        button(bar, select, () -> Arrays.stream(editors).forEach(ed -> ed.setTool(EditorPanel.SELECT_TOOL, true)));
        button(bar, edge, () -> Arrays.stream(editors).forEach(ed -> ed.setTool(EditorPanel.TRANSITION_TOOL, true)));
        bar.addSeparator();
        button(bar, new JButton("Zoom in"), () -> current[0].zoomInStep());
        button(bar, new JButton("Zoom out"), () -> current[0].zoomOutStep());
        button(bar, new JButton("Zoom to fit"), () -> current[0].zoomToFit());
        bar.addSeparator();
        // Snap and grid settings go to every editor in the registry, not just the two made here.
        button(bar, snap, () -> EditorRegistry.editors.forEach(ed -> ed.setSnapToGrid(snap.isSelected())));
        button(bar, grid, () -> EditorRegistry.editors.forEach(ed -> ed.setGridVisible(grid.isSelected())));
        button(bar, new JButton("Snap selection"), () -> current[0].snapSelection());
        bar.addSeparator();
        button(bar, new JButton("Select all"), () -> current[0].selectAll());
        button(bar, new JButton("Delete"), () -> current[0].deleteSelected());
        button(bar, new JButton("Copy"), () -> current[0].copy());
        button(bar, new JButton("Export"), () -> current[0].export());
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), cards);
        split.setDividerLocation(150);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(bar, BorderLayout.NORTH);
        panel.add(split);
        // Selecting index 0 fires the listener, which loads the first template into its editor
        // before the panel is shown; with an empty template list nothing gets selected.
        list.setSelectedIndex(0);
        return panel;
    }

    private static void button(JToolBar bar, AbstractButton button, Runnable action) {
        // Not focusable, so clicking a toolbar button leaves keyboard focus where it was.
        button.setFocusable(false);
        button.addActionListener(e -> action.run());
        bar.add(button);
    }
}
