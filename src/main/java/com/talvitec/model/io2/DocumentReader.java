package com.talvitec.model.io2;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/** Reads a model file (see the README for its format). */
public final class DocumentReader {
    private DocumentReader() {
    }

    public static Document read(File file) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()); // throws without printing; the start prints the message
        Element root = builder.parse(file).getDocumentElement();
        if (!root.getTagName().equals("document")) {
            throw new IOException("not a model file: the root element must be <document>");
        }
        Document document = new Document();
        for (Element e : children(root, "declaration")) document.declaration = e.getTextContent();
        for (Element e : children(root, "system")) document.system = e.getTextContent().trim();
        for (Element e : children(root, "query")) document.queries.add(e.getTextContent().trim());
        for (Element t : children(root, null)) {
            if (t.getTagName().equals("template")) {
                document.templates.add(readTemplate(t));
            } else if (t.getTagName().equals("lsc")) {
                LscTemplate lsc = new LscTemplate(t.getAttribute("name"));
                HashMap<String, InstanceLine> lines = new HashMap<>();
                for (Element i : children(t, "instance")) {
                    InstanceLine line = new InstanceLine(i.getAttribute("name"), number(i, "x"));
                    lines.put(line.name, line);
                    lsc.add(line);
                }
                for (Element m : children(t, "message")) {
                    lsc.add(new AnchoredElement(find(lines, m, "from"), find(lines, m, "to"), number(m, "y"), m.getAttribute("label")));
                }
                document.templates.add(lsc);
            }
        }
        return document;
    }

    private static Template readTemplate(Element t) throws IOException {
        Template template = new Template(t.getAttribute("name"));
        HashMap<String, AbstractLocation> ids = new HashMap<>();
        for (Element l : children(t, "location")) {
            Location location = new Location(l.getAttribute("id"), number(l, "x"), number(l, "y"));
            location.init = Boolean.parseBoolean(l.getAttribute("init"));
            location.invariant = l.getAttribute("invariant");
            ids.put(location.name, location);
            template.add(location);
        }
        for (Element b : children(t, "branchpoint")) {
            BranchPoint point = new BranchPoint(number(b, "x"), number(b, "y"));
            ids.put(b.getAttribute("id"), point);
            template.add(point);
        }
        for (Element e : children(t, "edge")) {
            Edge edge = new Edge(find(ids, e, "source"), find(ids, e, "target"));
            edge.guard = e.getAttribute("guard");
            edge.sync = e.getAttribute("sync");
            edge.assign = e.getAttribute("assign");
            for (Element n : children(e, "nail")) edge.nails.add(new Point(number(n, "x"), number(n, "y")));
            template.add(edge);
        }
        return template;
    }

    private static Iterable<Element> children(Element parent, String tag) {
        java.util.ArrayList<Element> list = new java.util.ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && (tag == null || ((Element)nodes.item(i)).getTagName().equals(tag))) {
                list.add((Element)nodes.item(i));
            }
        }
        return list;
    }

    private static int number(Element e, String attribute) throws IOException {
        try {
            return Integer.parseInt(e.getAttribute(attribute).trim());
        } catch (NumberFormatException ex) {
            throw new IOException("<" + e.getTagName() + "> needs a whole number in " + attribute);
        }
    }

    private static <T> T find(HashMap<String, T> map, Element e, String attribute) throws IOException {
        T found = map.get(e.getAttribute(attribute));
        if (found == null) {
            throw new IOException("<" + e.getTagName() + "> names an unknown " + attribute + " '" + e.getAttribute(attribute) + "'");
        }
        return found;
    }
}
