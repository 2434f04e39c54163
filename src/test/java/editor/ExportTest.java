package editor;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.gui.Main;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportTest {
    /** The image copied from template P with idle, busy and the edge between them selected. */
    static BufferedImage copy(double zoom) throws Exception {
        TemplateEditor e = EditorTest.open(0);
        e.setZoom(zoom);
        e.selection.select(e.view.findItem(0, 0, ItemType.LOCATION), false);
        e.selection.select(e.view.findItem(160, 0, ItemType.LOCATION), true);
        e.selection.select(e.view.findItem(80, 1, ItemType.EDGE), true);
        return (BufferedImage)e.copySelection().getTransferData(DataFlavor.imageFlavor);
    }

    static boolean drawn(BufferedImage image) {
        return Arrays.stream(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth())).anyMatch(p -> p != -1);
    }

    @Test
    void copyMakesAnImageOfTheSelectionAtTheZoom() throws Exception {
        BufferedImage one = copy(1), two = copy(2);
        assertTrue(drawn(one));
        assertEquals(2 * one.getWidth(), two.getWidth(), 2);
        assertEquals(2 * one.getHeight(), two.getHeight(), 2);
        // The other edge and its labels lie above the selection, outside the image.
        TemplateEditor e = EditorTest.open(0);
        assertTrue(one.getHeight() < e.view.getContentBounds().getHeight());
        assertNull(e.copySelection());
    }

    @Test
    void templatesAreExportedAsImagesInTheFormatOfTheExtension(@TempDir Path dir) throws Exception {
        for (int t : new int[] {0, 2}) {
            TemplateEditor e = EditorTest.open(t);
            FileExporter exporter = new FileExporter(e.view, e.options, new EmptyTranslator());
            for (String name : new String[] {"a.png", "b.jpg"}) {
                assertTrue(exporter.saveAs(dir.resolve(name).toFile()));
                BufferedImage image = ImageIO.read(dir.resolve(name).toFile());
                Rectangle2D b = e.view.getContentBounds();
                assertEquals(Math.ceil(b.getWidth()), image.getWidth());
                assertEquals(Math.ceil(b.getHeight()), image.getHeight());
                assertTrue(drawn(image));
                assertEquals(name.endsWith("png") ? (byte)0x89 : (byte)0xFF, Files.readAllBytes(dir.resolve(name))[0]);
            }
            assertEquals(dir.toFile(), Main.getLastDirectory());
        }
        // Without a known extension the file becomes a png.
        new FileExporter(EditorTest.open(0).view, null, new EmptyTranslator()).saveAs(dir.resolve("c").toFile());
        assertNotNull(ImageIO.read(new File(dir.toFile(), "c.png")));
    }

    @Test
    void aFailingExportLeavesNoFile(@TempDir Path dir) throws Exception {
        TemplateEditor e = EditorTest.open(0);
        FileExporter exporter = new FileExporter(e.view, e.options, label -> {
            throw new IllegalStateException("cannot show " + label);
        });
        File file = dir.resolve("a.png").toFile();
        assertThrows(IllegalStateException.class, () -> exporter.save(file));
        File missing = dir.resolve("none/a.png").toFile();
        assertThrows(Exception.class, () -> new FileExporter(e.view, e.options, new EmptyTranslator()).save(missing));
        assertArrayEquals(new String[0], dir.toFile().list());
    }
}
