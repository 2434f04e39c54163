package editor;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds components from an XML layout on the class path. Each element names a component class
 * (simple names are looked up in javax.swing, editor and com.talvitec.gui). Attributes: name="f"
 * stores the component in the owner's field f, action="f" binds the owner's Action field f (an
 * item whose field the owner lacks is left out), at="North" is the constraint in its parent,
 * layout="border|x|y" the layout; any other attribute calls the setter of that name with an int,
 * double, boolean or String (e.g. caption="..." on a ModePanel).
 */
public class TemplateLoader {
    private final Object owner;
    private final HashMap<String, Component> named = new HashMap<>();

    public TemplateLoader(Object owner) {
        this.owner = owner;
    }

    /** Adds the children of the layout's root to the container. */
    public void insert(String path, Container target) {
        Element root = read(path);
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) add(target, (Element) n);
        }
    }

    public Component render(String path) {
        return build(read(path));
    }

    public Component find(String name) {
        return named.get(name);
    }

    private Element read(String path) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(getClass().getClassLoader().getResourceAsStream(path)).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read layout " + path, e);
        }
    }

    private void add(Container parent, Element e) {
        Component c = build(e);
        if (c == null) return;
        String at = e.getAttribute("at");
        if (parent instanceof JScrollPane) ((JScrollPane) parent).setViewportView(c);
        else if (parent instanceof JSplitPane) {
            JSplitPane split = (JSplitPane) parent;
            if (split.getLeftComponent() == null) split.setLeftComponent(c);
            else split.setRightComponent(c);
        } else if (at.isEmpty()) parent.add(c);
        else parent.add(c, at);
    }

    private Component build(Element e) {
        try {
            Component c = (Component) type(e.getTagName()).getConstructor().newInstance();
            if (c instanceof JSplitPane) {
                // The children fill the two sides.
                ((JSplitPane) c).setLeftComponent(null);
                ((JSplitPane) c).setRightComponent(null);
            }
            NamedNodeMap attributes = e.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                String key = attributes.item(i).getNodeName(), value = attributes.item(i).getNodeValue();
                if (key.equals("name")) {
                    named.put(value, c);
                    Field f = field(value);
                    if (f != null) f.set(owner, c);
                } else if (key.equals("action")) {
                    Field f = field(value);
                    if (f == null) return null;
                    ((AbstractButton) c).setAction((Action) f.get(owner));
                } else if (key.equals("layout")) {
                    Container box = (Container) c;
                    box.setLayout(value.equals("border") ? new java.awt.BorderLayout()
                            : new BoxLayout(box, value.equals("x") ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
                } else if (!key.equals("at")) {
                    set(c, key, value);
                }
            }
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) add((Container) c, (Element) n);
            }
            return c;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot build " + e.getTagName(), ex);
        }
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        for (String prefix : new String[] {"javax.swing.", "editor.", "com.talvitec.gui."}) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** The owner's field of that name, private and inherited ones too, or null. */
    private Field field(String name) {
        for (Class<?> k = owner.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static void set(Component c, String key, String value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : c.getClass().getMethods()) {
            if (!m.getName().equals(setter) || m.getParameterCount() != 1) continue;
            Class<?> p = m.getParameterTypes()[0];
            Object v = p == int.class ? Integer.valueOf(value) : p == double.class ? Double.valueOf(value)
                    : p == boolean.class ? Boolean.valueOf(value) : p == String.class ? value : null;
            if (v != null) {
                m.invoke(c, v);
                return;
            }
        }
        throw new NoSuchMethodException(setter);
    }
}
