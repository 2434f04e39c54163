/*
 * Turns an LSC template into the view's drawable items. addItems first runs the handler to stretch
 * the instance lines, then adds one INSTANCE item per instance line (name box plus vertical line)
 * and one MESSAGE item per anchored element (horizontal arrow plus label). The static write
 * renders a template through a view built with no editor panel and an empty translator.
 */
package editor;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;

/** Draws an LSC template: instance lines (a name box at the top) and the messages between them. */
public class LscEditorView extends EditorView {
    static final int BOX = 20;
    /** Makes every instance line reach below the lowest message. */
    private final Handler instances = template -> {
        // Starting at BOX means that with no messages, every line still reaches at least BOX +
        // INSTANCE_GAP.
        int lowest = BOX;
        for (AnchoredElement m : template.get(AnchoredElement.class)) lowest = Math.max(lowest, m.y);
        // Math.max only lengthens a line; a bottom already lower than needed is kept.
        for (InstanceLine l : template.get(InstanceLine.class)) l.bottom = Math.max(l.bottom, lowest + LscConstants.INSTANCE_GAP);
    };

    public LscEditorView(EditorPanel editor) {
        super(editor);
    }

    @Override
    Handler getHandler(ViewPart part) {
        // The same handler serves every view part.
        return instances;
    }

    @Override
    void addItems() {
        instances.update(template);
        for (InstanceLine l : template.get(InstanceLine.class)) {
            // The box is the name width plus 10, at least 60, centred on the line. For example, a
            // 70-px name gives w = 80, spanning x - 40 to x + 40.
            int w = Math.max(60, METRICS.stringWidth(l.name) + 10), x = l.getX();
            Path2D shape = new Path2D.Double(new Rectangle(x - w / 2, 0, w, BOX));
            shape.moveTo(x, BOX);
            shape.lineTo(x, l.bottom);
            Item it = new Item(l, ItemType.INSTANCE, shape);
            it.label(l.name, x - METRICS.stringWidth(l.name) / 2.0, 15, Color.BLACK);
            items.add(it);
        }
        for (AnchoredElement m : template.get(AnchoredElement.class)) {
            // Requires at least two anchors. Only anchors 0 and 1 are used, as the arrow's start
            // and end.
            int x0 = m.getAnchors().get(0).getX(), x1 = m.getAnchors().get(1).getX();
            Path2D shape = new Path2D.Double();
            shape.moveTo(x0, m.y);
            shape.lineTo(x1, m.y);
            // The arrowhead points toward the second anchor's x.
            arrow(shape, new Point2D.Double(x0, m.y), new Point2D.Double(x1, m.y));
            Item it = new Item(m, ItemType.MESSAGE, shape);
            String label = translator.translate(m.label);
            // The label is centred between the two anchors and drawn 4 px above the message line.
            it.label(label, (x0 + x1 - METRICS.stringWidth(label)) / 2.0, m.y - 4, Color.BLACK);
            items.add(it);
        }
    }

    /** Writes an image of the template (area null: all of it) in the saver's format. */
    static void write(LscTemplate template, OutputStream out, FileSaver saver, Rectangle2D area, Document document) throws IOException {
        TemplateWriter.write(new LscEditorView(null), template, out, saver, area, new EmptyTranslator());
    }
}
