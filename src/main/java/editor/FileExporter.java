/*
 * Writes the view's current template to a file: a Template goes through TemplateWriter with the
 * stored options and translator, and anything else is cast to LscTemplate and written by
 * LscEditorView. On success the stream is closed, the file's parent becomes the last directory,
 * and true is returned; any throwable is rethrown unchanged.
 */
package editor;

import com.talvitec.gui.Main;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.CachedOutputStream;

import java.io.File;
import java.io.OutputStream;

final class FileExporter extends FileSaver {
    private EditorView view;
    private EditorOptions options;
    private Translator translator;

    FileExporter(EditorView view, EditorOptions options, Translator translator) {
        this.view = view;
        this.options = options;
        this.translator = translator;
    }

    @Override
    public final boolean save(File file) {
        try {
            OutputStream stream = new CachedOutputStream(file);

            if(this.view.template instanceof Template) {
                TemplateWriter.write((Template)this.view.template, stream, this, null, this.options, this.translator, this.view.document);
            } else {
                LscTemplate template = (LscTemplate)this.view.template;

                LscEditorView.write(template, stream, this, null, this.view.document);
            }

            stream.close();
            Main.setLastDirectory(file.getParentFile());
            return true;
        } catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so no cast check happens and the original throwable, checked
        // or not, propagates; the return type lets callers write throw rethrow(...) so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
}
