/*
 * Wraps one JFileChooser, shown over the inspector, that keeps its filters and directory between
 * uses. A chosen file is stored in file, and its folder is passed to Main as the last directory.
 * openOutputStream writes to whichever file was chosen last, so a choice must have succeeded
 * first.
 */
package editor;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Chooses trace files to load and save. */
public class TraceFile {
    private final SystemInspector inspector;
    private final JFileChooser chooser = new JFileChooser();
    /** The chosen file, or null. */
    public File file;

    public TraceFile(SystemInspector inspector) {
        this.inspector = inspector;
    }

    public void addFilter(String extension, String description, boolean selected) {
        FileNameExtensionFilter filter = new FileNameExtensionFilter(description + " (*." + extension + ")", extension);
        chooser.addChoosableFileFilter(filter);
        // When several filters are added as selected, the last one becomes the active filter.
        if (selected) chooser.setFileFilter(filter);
    }

    public void setCurrentDirectory(File directory) {
        chooser.setCurrentDirectory(directory);
    }

    public boolean chooseFile(String title) {
        chooser.setDialogTitle(title);
        return chosen(chooser.showOpenDialog(inspector));
    }

    /** A name without an extension gets `extension`. */
    public boolean chooseSaveFile(String title, String extension) {
        chooser.setDialogTitle(title);
        if (!chosen(chooser.showSaveDialog(inspector))) return false;
        // Only a name with no dot gets the extension: with "xml", "run" becomes "run.xml", while
        // "run.v2" stays as it is. The chooser's selection is updated too, so the next dialog
        // shows the full name.
        if (!file.getName().contains(".")) chooser.setSelectedFile(file = new File(file.getPath() + "." + extension));
        return true;
    }

    private boolean chosen(int answer) {
        // On cancel or error, file keeps its earlier value.
        if (answer != JFileChooser.APPROVE_OPTION) return false;
        file = chooser.getSelectedFile();
        Main.setLastDirectory(file.getParentFile());
        return true;
    }

    public String getFileName() {
        return file == null ? "" : file.getName();
    }

    public OutputStream openOutputStream() throws IOException {
        return new FileOutputStream(file);
    }
}
