/*
 * Returns at once when no output directory is set. Otherwise it walks the panel's trace list and
 * skips rows that aren't TraceResult. Because n is pre-incremented, files are numbered from
 * testcase1.xtr in the order the kept traces appear. Each stream is closed by try-with-resources.
 * The first IOException ends the whole loop, leaving later traces unwritten, and its message goes
 * to the info dialog.
 */
package editor;

import com.talvitec.engine.TraceWriter;
import com.talvitec.gui.Main;
import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.AbstractAction;

/** Writes each trace of the list to testcase<N>.xtr in the output location. */
public class OutputAction extends AbstractAction {
    private final Yggdrasil panel;

    public OutputAction(Yggdrasil panel) {
        super("Output");
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String dir = Yggdrasil.getOutputDirectory(panel);
        if (dir == null) return;
        int n = 0;
        try {
            for (Object row : panel.traceModel.toArray()) {
                if (!(row instanceof TraceResult)) continue;
                try (OutputStream out = new FileOutputStream(new File(dir, "testcase" + ++n + ".xtr"))) {
                    TraceWriter.write(out, ((TraceResult) row).trace);
                }
            }
        } catch (IOException ex) {
            Main.infoError.show(ex.getMessage());
        }
    }
}
