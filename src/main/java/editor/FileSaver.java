package editor;

import com.talvitec.gui.Main;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Saves to a file the user picks; the image format is the file's extension. */
public abstract class FileSaver {
    static final List<String> FORMATS = List.of("png", "jpg", "gif", "bmp");
    String format = "png";

    public abstract boolean save(File file);

    /** Asks for a file, starting in the last folder saved to, and saves it. */
    public void ask(Component parent) {
        JFileChooser chooser = new JFileChooser(Main.getLastDirectory());
        chooser.setFileFilter(new FileNameExtensionFilter("Images (png, jpg, gif, bmp)", FORMATS.toArray(new String[0])));
        if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) saveAs(chooser.getSelectedFile());
    }

    /** Saves in the format of the extension; without png, jpg, gif or bmp, as png with .png added. A failure is reported. */
    boolean saveAs(File file) {
        String name = file.getName();
        format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (!FORMATS.contains(format)) {
            file = new File(file.getPath() + ".png");
            format = "png";
        }
        try {
            return save(file);
        } catch (Exception e) {
            Main.infoError.show("Cannot write " + file + ": " + e);
            return false;
        }
    }
}
