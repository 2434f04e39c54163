/*
 * Builds HTML tooltips, one escaped line per non-empty label: a location's name and translated
 * invariant, and an edge's translated guard, sync and assignment.
 */
package editor;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;

import java.util.ArrayList;

/** The labels of an element, as tooltip text. */
final class ToolTipGenerator {
    /** Null when the element has no labels. */
    String getToolTip(Object element, Translator t) {
        ArrayList<String> lines = new ArrayList<>();
        if (element instanceof Location) {
            Location l = (Location)element;
            line(lines, "", l.name);
            line(lines, "invariant: ", t.translate(l.invariant));
        } else if (element instanceof Edge) {
            Edge e = (Edge)element;
            line(lines, "guard: ", t.translate(e.guard));
            line(lines, "sync: ", t.translate(e.sync));
            line(lines, "assign: ", t.translate(e.assign));
        }
        // Elements of other kinds, and elements whose labels are all null or empty, get null.
        return lines.isEmpty() ? null : "<html>" + String.join("<br>", lines) + "</html>";
    }

    private static void line(ArrayList<String> lines, String kind, String label) {
        if (label != null && !label.isEmpty()) {
            // "&" is escaped first, so the "&" in the later "&lt;" and "&gt;" is not escaped
            // again. For example, "x<2 && y>1" shows exactly as written.
            lines.add(kind + label.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
    }
}
