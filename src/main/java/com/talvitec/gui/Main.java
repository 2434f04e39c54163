package com.talvitec.gui;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;
import com.talvitec.model.io2.DocumentReader;

import editor.EditorOptions;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFrame;

/** Starts the program: java -jar talvitec.jar [model.xml] */
public final class Main {
    public static final EditorOptions editorOptions = new EditorOptions();
    public static final ErrorDialog infoError = new ErrorDialog();
    public static final ErrorDialog choiceError = infoError;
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
            document = args.length > 0 ? DocumentReader.read(new File(args[0])) : newDocument();
        } catch (Exception e) {
            System.err.println("Cannot read " + args[0] + ": " + e.getMessage());
            System.exit(1);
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
        // TODO(issue 2)
        return null;
    }
}
