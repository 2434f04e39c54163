package editor;

import com.talvitec.gui.Main;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

public class ExportAction extends SimulatorAction {
    public ExportAction(SimulatorBase simulator) {
        super("Export...", "Save the message chart as an image", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        save(simulator, simulator.msc.chart.getImage(false));
    }

    /** Asks for a file and writes the image in the format its extension names (png when none). */
    static void save(Component parent, BufferedImage image) {
        JFileChooser chooser = new JFileChooser(Main.getLastDirectory());
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        String name = file.getName(), format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (!List.of("png", "jpg", "gif", "bmp").contains(format)) {
            format = "png";
            file = new File(file.getPath() + ".png");
        }
        Main.setLastDirectory(file.getParentFile());
        try {
            ImageIO.write(image, format, file);
        } catch (IOException ex) {
            Main.infoError.show(ex.getMessage());
        }
    }
}
