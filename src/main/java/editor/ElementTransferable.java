/*
 * Gathers elements through add, then finish draws them once into an image through a fresh
 * read-only view of their template. The image is then offered as the only clipboard flavour. Both
 * the zoom and the element set are fixed before finish runs.
 */
package editor;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.util.HashSet;

/** An image of copied elements at the view's zoom, drawn with the view's painting. */
final class ElementTransferable implements Transferable {
    private final double zoom;
    private final HashSet<Object> elements = new HashSet<>();
    private BufferedImage image;

    ElementTransferable(double zoom) {
        this.zoom = zoom;
    }

    void add(Element element) {
        elements.add(element);
    }

    /** Draws the image; called once, after the last add. */
    void finish() {
        // finish needs at least one element, because next on an empty set throws. Only this
        // element's template is drawn, so elements from other templates would not appear.
        AbstractTemplate template = ((Element)elements.iterator().next()).template;
        // With a null editor the view adds no command listener and shows no grid, so it can be
        // dropped after use.
        EditorView view = template instanceof LscTemplate ? new LscEditorView(null) : new EditorView(null);
        view.setTemplate(template);
        // A null area makes the image fit just the copied items and their labels, and the set
        // limits painting to them.
        image = view.image(null, zoom, elements);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavor.imageFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
        // Before finish has run, image is still null.
        return image;
    }
}
