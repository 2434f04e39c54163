package editor;

import static java.awt.event.InputEvent.*;
import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.DocumentReader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorTest {
    /** An editor showing template i of examples/model.xml (0 P, 1 Q, 2 Scenario). */
    static TemplateEditor open(int i) throws Exception {
        AbstractTemplate t = DocumentReader.read(new File("examples/model.xml")).templates.get(i);
        TemplateEditor e = new TemplateEditor(t instanceof LscTemplate);
        e.setTemplate(t);
        return e;
    }

    /** A mouse event at the model point (x, y). */
    static MouseEvent at(TemplateEditor e, int id, int mods, int button, double x, double y) {
        Point2D p = e.view.getTransform().transform(new Point2D.Double(x, y), null);
        return new MouseEvent(e.view, id, 0, mods, (int)Math.round(p.getX()), (int)Math.round(p.getY()), 1, false, button);
    }

    static void press(TemplateEditor e, double x, double y, int mods) {
        e.mousePressed(at(e, MOUSE_PRESSED, mods | BUTTON1_DOWN_MASK, BUTTON1, x, y));
    }

    static void release(TemplateEditor e, double x, double y, int mods) {
        e.mouseReleased(at(e, MOUSE_RELEASED, mods, BUTTON1, x, y));
    }

    /** Draws from (x0, y0) with releases at the other points (x, y pairs). */
    static void draw(TemplateEditor e, double x0, double y0, int mods, double... xy) {
        press(e, x0, y0, 0);
        for (int i = 0; i < xy.length; i += 2) {
            if (i > 0) press(e, xy[i - 2], xy[i - 1], 0);
            release(e, xy[i], xy[i + 1], i + 2 == xy.length ? mods : 0);
        }
    }

    static ArrayList<Edge> edges(TemplateEditor e) {
        return e.getTemplate().get(Edge.class);
    }

    static Edge last(TemplateEditor e) {
        return edges(e).get(edges(e).size() - 1);
    }

    static <T> List<T> find(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container) for (Component child : ((Container)c).getComponents()) find(child, type, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    @Test
    void theEditorTabListsTheTemplatesAndShowsTheSelectedOne() throws Exception {
        Method create = Main.class.getDeclaredMethod("createEditor", Document.class);
        create.setAccessible(true);
        Document model = DocumentReader.read(new File("examples/model.xml"));
        JComponent tab = (JComponent)create.invoke(null, model);
        JList<AbstractTemplate> list = find(tab, JList.class, new ArrayList<>()).get(0);
        assertEquals("[P, Q, Scenario]", List.of(list.getModel().getElementAt(0), list.getModel().getElementAt(1), list.getModel().getElementAt(2)).toString());
        List<TemplateEditor> editors = find(tab, TemplateEditor.class, new ArrayList<>());
        assertSame(model.templates.get(0), editors.get(0).getTemplate());
        list.setSelectedIndex(2);
        assertTrue(editors.get(1).view instanceof LscEditorView);
        assertSame(model.templates.get(2), editors.get(1).getTemplate());
        // Only the editor's view follows edits; read-only views, made anew for each compiled system, don't stay behind.
        new EditorView(null).setTemplate(model.templates.get(0));
        assertEquals(1, model.templates.get(0).getCommandManager().listeners.size());
        // Without a model file: one template with one initial location.
        tab = (JComponent)create.invoke(null, Main.newDocument());
        TemplateEditor editor = find(tab, TemplateEditor.class, new ArrayList<>()).get(0);
        assertEquals(1, editor.view.getItemCount());
        assertTrue(((Location)editor.view.getItem(0)).init);
    }

    @Test
    void anEdgeGetsItsNailsAndEndsOnALocation() throws Exception {
        TemplateEditor e = open(0);
        e.setTool(EditorPanel.TRANSITION_TOOL, true);
        draw(e, 0, 0, 0, 40, 80, 120, 80, 160, 0);
        Edge edge = last(e);
        assertEquals(3, edges(e).size());
        assertEquals("idle busy [java.awt.Point[x=40,y=80], java.awt.Point[x=120,y=80]]", edge.source + " " + edge.target + " " + edge.nails);
        assertEquals(ItemType.EDGE, e.view.getItemType(e.view.findItem(80, 80, ItemType.EDGE)));
    }

    @Test
    void anEdgeEndsAtANewLocationOrBranchPointIsCancelledOrStaysOpen() throws Exception {
        TemplateEditor e = open(0);
        e.setTool(EditorPanel.TRANSITION_TOOL, true);
        draw(e, 0, 0, ALT_DOWN_MASK, 80, 120);
        assertTrue(last(e).target instanceof Location);
        assertEquals(new Point(80, 120), new Point(last(e).target.x, last(e).target.y));
        draw(e, 0, 0, ALT_DOWN_MASK | CTRL_DOWN_MASK, 200, 120);
        assertTrue(last(e).target instanceof BranchPoint);
        assertEquals(4, edges(e).size());
        // A right press cancels the edge being drawn.
        draw(e, 0, 0, 0, 40, 200);
        e.mousePressed(at(e, MOUSE_PRESSED, BUTTON3_DOWN_MASK, BUTTON3, 40, 200));
        assertEquals(4, edges(e).size());
        // Its own source without nails is no target: the edge stays open.
        draw(e, 0, 0, 0, 0, 0);
        assertNull(last(e).target);
        release(e, 160, 0, 0);
        assertSame(e.view.getItem(e.view.findItem(160, 0, ItemType.LOCATION)), last(e).target);
    }

    @Test
    void selectionIsDeletedWithItsEdgesByDeleteAndBackspace() throws Exception {
        TemplateEditor e = open(0);
        press(e, 160, 0, 0);
        assertTrue(e.selection.isSelected(e.view.findItem(160, 0, ItemType.LOCATION)));
        e.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)).actionPerformed(new ActionEvent(e, 0, "Delete"));
        assertEquals("[idle]", e.getTemplate().elements.toString());
        press(e, 500, 500, 0);
        assertFalse(e.selection.isSelected(0));
        e.selectAll();
        e.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0)).actionPerformed(new ActionEvent(e, 0, "Delete"));
        assertEquals(0, e.view.getItemCount());
    }

    @Test
    void deletingABranchPointOrInstanceTakesItsEdgesAndMessages() throws Exception {
        TemplateEditor e = open(1);
        e.selection.select(e.view.findItem(80, 80, ItemType.BRANCH_POINT), false);
        e.deleteSelected();
        assertEquals(1, edges(e).size());
        assertEquals("wait got", edges(e).get(0).source + " " + edges(e).get(0).target);
        e = open(2);
        e.selection.select(e.view.findItem(160, 80, ItemType.INSTANCE), false);
        e.deleteSelected();
        assertEquals(1, e.view.getItemCount());
    }

    @Test
    void zoomStepsStopAtAQuarterAndFitFillsTheView() throws Exception {
        TemplateEditor e = open(0);
        e.zoomInStep();
        assertEquals(1.2, e.view.getZoom(), 1e-9);
        for (int i = 0; i < 20; i++) e.zoomOutStep();
        assertEquals(0.25, e.view.getZoom());
        ((JViewport)e.view.getParent()).setSize(400, 300);
        e.zoomToFit();
        Rectangle2D b = e.view.getContentBounds();
        assertEquals(Math.min(400 / (b.getWidth() + 20), 300 / (b.getHeight() + 20)), e.view.getZoom(), 1e-9);
    }

    /** Whether a grid line is drawn near model x 40, below the template. */
    static boolean gridShown(TemplateEditor e) {
        e.view.setSize(e.view.getPreferredSize());
        BufferedImage image = new BufferedImage(e.view.getWidth(), e.view.getHeight(), BufferedImage.TYPE_INT_RGB);
        e.view.paint(image.getGraphics());
        Point2D p = e.view.getTransform().transform(new Point2D.Double(40, e.view.getContentBounds().getMaxY() + 20), null);
        for (int x = (int)p.getX() - 1; x <= p.getX() + 1; x++) {
            if (image.getRGB(x, (int)p.getY()) == EditorView.GRID.getRGB()) return true;
        }
        return false;
    }

    @Test
    void theGridIsShownAndHidden() throws Exception {
        TemplateEditor e = open(0);
        assertTrue(gridShown(e));
        e.setGridVisible(false);
        assertFalse(gridShown(e));
    }

    @Test
    void snapToGridWhileDrawingAndSnapSelection() throws Exception {
        TemplateEditor e = open(0);
        assertEquals(20, e.snapValue(23));
        assertEquals(30, e.snapValue(25));
        e.setTool(EditorPanel.TRANSITION_TOOL, true);
        e.setSnapToGrid(true);
        try {
            draw(e, 0, 0, 0, 43, 77, 160, 0);
        } finally {
            e.setSnapToGrid(false);
        }
        assertEquals("[java.awt.Point[x=40,y=80]]", last(e).nails.toString());
        Location busy = e.getTemplate().get(Location.class).get(1);
        busy.x = 163;
        busy.y = 7;
        e.snapSelection();
        assertEquals(new Point(160, 10), new Point(busy.x, busy.y));
    }

    @Test
    void theToolRevertsAfterAnEdgeUnlessItIsSticky() throws Exception {
        TemplateEditor e = open(0);
        e.activateTool(EditorPanel.TRANSITION_TOOL, false);
        draw(e, 0, 0, 0, 160, 0);
        assertTrue(e.getToolMode() instanceof SelectTool);
        e.setTool(EditorPanel.TRANSITION_TOOL, false);
        draw(e, 0, 0, 0, 160, 0);
        assertTrue(e.getToolMode() instanceof SelectTool);
        e.setTool(EditorPanel.TRANSITION_TOOL, true);
        draw(e, 0, 0, 0, 160, 0);
        assertEquals(EditorPanel.TRANSITION_TOOL, e.getToolName());
        // Switching tools drops an edge still being drawn.
        draw(e, 0, 0, 0, 40, 200);
        e.setTool(EditorPanel.SELECT_TOOL, true);
        assertEquals(5, edges(e).size());
        assertNotNull(last(e).target);
    }

    @Test
    void theTooltipShowsTheLabels() throws Exception {
        TemplateEditor e = open(0);
        assertEquals("<html>idle<br>invariant: c &lt;= 5</html>", e.view.getToolTipText(at(e, MOUSE_MOVED, 0, 0, 3, 2)));
        assertEquals("<html>guard: c &gt;= 2<br>assign: c = 0</html>", e.view.getToolTipText(at(e, MOUSE_MOVED, 0, 0, 80, 1)));
        assertNull(e.view.getToolTipText(at(e, MOUSE_MOVED, 0, 0, 300, 300)));
    }

    @Test
    void anLscTemplateShowsItsInstanceLinesAndMessages() throws Exception {
        TemplateEditor e = open(2);
        assertEquals(ItemType.MESSAGE, e.view.getItemType(e.view.findItem(100, 60, ItemType.values())));
        assertEquals(ItemType.INSTANCE, e.view.getItemType(e.view.findItem(40, 90, ItemType.values())));
        for (InstanceLine l : e.getTemplate().get(InstanceLine.class)) assertEquals(100, l.bottom);
    }

    @Test
    void theReaderReportsMissingMalformedAndInconsistentFiles(@TempDir Path dir) throws Exception {
        Exception missing = assertThrows(Exception.class, () -> DocumentReader.read(dir.resolve("none.xml").toFile()));
        assertTrue(missing.getMessage().contains("none.xml"));
        Files.writeString(dir.resolve("bad.xml"), "<document><template name=\"P\">");
        assertThrows(Exception.class, () -> DocumentReader.read(dir.resolve("bad.xml").toFile()));
        Files.writeString(dir.resolve("edge.xml"), "<document><template name=\"P\"><location id=\"a\" x=\"0\" y=\"0\"/><edge source=\"a\" target=\"b\"/></template></document>");
        Exception edge = assertThrows(Exception.class, () -> DocumentReader.read(dir.resolve("edge.xml").toFile()));
        assertEquals("<edge> names an unknown target 'b'", edge.getMessage());
    }
}
