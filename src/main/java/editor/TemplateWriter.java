/*
 * Renders a template through an EditorView and writes the image, in the saver's format, to a
 * stream.
 */
package editor;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Template;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** Writes an image of a template, drawn with the view's painting. */
final class TemplateWriter {
    private TemplateWriter() {
    }

    /** Area null: the whole template. */
    static void write(Template template, OutputStream out, FileSaver saver, Rectangle2D area, EditorOptions options, Translator translator, Document document) throws IOException {
        // A fresh view with no editor does the drawing, so no view on screen is changed.
        write(new EditorView(null), template, out, saver, area, translator);
    }

    static void write(EditorView view, AbstractTemplate template, OutputStream out, FileSaver saver, Rectangle2D area, Translator translator) throws IOException {
        view.translator = translator;
        view.setTemplate(template);
        // ImageIO.write returns false when no writer exists for the format. That case becomes an
        // IOException instead of silently writing nothing.
        if (!ImageIO.write(view.image(area, 1, null), saver.format, out)) throw new IOException("no image writer for " + saver.format);
    }
}
