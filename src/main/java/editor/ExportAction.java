/*
 * Saves the whole message chart as an image through a file dialog. The static save is shared with
 * the selection export.
 */
package editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class ExportAction extends SimulatorAction {
    public ExportAction(SimulatorBase simulator) {
        super("Export...", "Save the message chart as an image", simulator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        save(simulator, simulator.msc.chart.getImage(false));
    }

    /** Asks for a file and writes the image in the format its extension names. */
    static void save(Component parent, BufferedImage image) {
        // saveAs sets format from the chosen file's extension, or falls back to png, before it
        // calls this save.
        new FileSaver() {
            @Override
            public boolean save(File file) {
                try {
                    return ImageIO.write(image, format, file);
                } catch (IOException e) {
                    // This is wrapped as unchecked to fit save's signature, and saveAs catches it
                    // and reports the failure.
                    throw new UncheckedIOException(e);
                }
            }
        }.ask(parent);
    }
}
