package editor;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AnchoredElement;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Visits a template and makes a delete command for each element in elements and for each edge or
 * message whose end goes with them.
 */
final class ElementCollector implements Consumer<Element> {
    final ArrayList<Element> elements = new ArrayList<>();
    ArrayList<Command> commands;

    @Override
    public void accept(Element e) {
        boolean goes = elements.contains(e);
        if (e instanceof Edge) {
            goes |= elements.contains(((Edge)e).source) || elements.contains(((Edge)e).target);
        } else if (e instanceof AnchoredElement) {
            goes |= ((AnchoredElement)e).getAnchors().stream().anyMatch(elements::contains);
        }
        if (goes) commands.add(() -> e.template.elements.remove(e));
    }
}
