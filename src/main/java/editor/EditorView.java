package editor;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JViewport;

/**
 * Draws a template (grid, locations with name and invariant, branch points, edges with nails and
 * labels) and keeps its items for hit tests. With a null editor it is a read-only drawing. The one
 * painting method, paintItems, also draws the copied and exported images.
 */
public class EditorView extends JComponent {
    static final int RADIUS = 10, BRANCH = 5, MARGIN = 40;
    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    static final FontMetrics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(FONT);
    static final Color HIGHLIGHT = Color.RED, SELECTED = new Color(0, 90, 255), FILL = new Color(210, 225, 255), GRID = new Color(225, 225, 225),
            NAME = new Color(128, 0, 0), INVARIANT = new Color(128, 0, 128), GUARD = new Color(0, 128, 0), SYNC = new Color(0, 110, 160), ASSIGN = new Color(0, 0, 200);
    private static final BasicStroke HIT = new BasicStroke(6);
    public AbstractTemplate template;
    public Document document;
    /** Drawn in the highlight colour, e.g. the current location. */
    public final Set<Object> marked = new HashSet<>();
    /** Elements drawn in a colour of their own, e.g. visited edges. */
    public final Map<Object, Color> colours = new HashMap<>();
    final EditorPanel editor;
    final ArrayList<Item> items = new ArrayList<>();
    Translator translator = new EmptyTranslator();
    private final Runnable listener = this::rebuild;
    private Object highlighted;
    private double zoom = 1;
    private int gridSize = 40;
    private boolean gridVisible;
    private Rectangle2D bounds = new Rectangle2D.Double();
    private double originX, originY;

    record Label(String text, float x, float y, Color colour) {
    }

    /** An element as the view draws it: its outline and its labels. */
    static final class Item {
        final Object element;
        final ItemType type;
        final Shape shape;
        /** The outline widened for hit tests and bounds. */
        final Shape hit;
        final ArrayList<Label> labels = new ArrayList<>();

        Item(Object element, ItemType type, Shape shape) {
            this.element = element;
            this.type = type;
            this.shape = shape;
            hit = HIT.createStrokedShape(shape);
        }

        boolean contains(double x, double y) {
            boolean area = type == ItemType.LOCATION || type == ItemType.BRANCH_POINT || type == ItemType.INSTANCE;
            return area && shape.contains(x, y) || hit.contains(x, y);
        }

        Rectangle2D bounds() {
            Rectangle2D b = hit.getBounds2D();
            for (Label l : labels) {
                b.add(new Rectangle2D.Double(l.x, l.y - METRICS.getAscent(), METRICS.stringWidth(l.text), METRICS.getHeight()));
            }
            return b;
        }

        /** Adds a label unless it is empty; returns the y of a next line below it. */
        double label(String text, double x, double y, Color colour) {
            if (text == null || text.isEmpty()) return y;
            labels.add(new Label(text, (float)x, (float)y, colour));
            return y + 14;
        }
    }

    /** Keeps a part of the view in line with the template. */
    interface Handler {
        void update(AbstractTemplate template);
    }

    public EditorView(EditorPanel editor) {
        this.editor = editor;
        this.gridVisible = editor != null;
        setOpaque(true);
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    /** Shows the template (null: none); an editor's view follows its edits. */
    public void setTemplate(AbstractTemplate template) {
        if (this.template != null) this.template.getCommandManager().listeners.remove(listener);
        this.template = template;
        // Read-only views are made anew for each drawing or compiled system; listening would keep them alive.
        if (template != null && editor != null) template.getCommandManager().listeners.add(listener);
        highlighted = null;
        rebuild();
    }

    /** Shows the labels through the translator and rebuilds the drawing. */
    public void render(EditorOptions options, Translator translator) {
        this.translator = translator;
        rebuild();
    }

    void rebuild() {
        items.clear();
        if (template != null) addItems();
        bounds = boundsOf(e -> true);
        // The origin leaves out an edge being drawn, so the drawing doesn't run after the mouse.
        Rectangle2D fixed = boundsOf(e -> !(e instanceof Edge && ((Edge)e).target == null));
        originX = fixed.getX() - MARGIN;
        originY = fixed.getY() - MARGIN;
        revalidate();
        repaint();
    }

    /** Edges first, so that locations are drawn over them and found before them. */
    void addItems() {
        for (Edge e : template.get(Edge.class)) addEdge(e);
        for (BranchPoint b : template.get(BranchPoint.class)) {
            items.add(new Item(b, ItemType.BRANCH_POINT, circle(b.x, b.y, BRANCH)));
        }
        for (Location l : template.get(Location.class)) {
            Path2D shape = new Path2D.Double(circle(l.x, l.y, RADIUS));
            if (l.init) shape.append(circle(l.x, l.y, RADIUS - 3), false);
            Item it = new Item(l, ItemType.LOCATION, shape);
            it.label(l.name, l.x - RADIUS, l.y - RADIUS - 4, NAME);
            it.label(translator.translate(l.invariant), l.x - RADIUS, l.y + RADIUS + 14, INVARIANT);
            items.add(it);
        }
    }

    private void addEdge(Edge e) {
        ArrayList<Point2D> p = new ArrayList<>();
        p.add(new Point(e.source.x, e.source.y));
        p.addAll(e.nails);
        if (e.target != null) p.add(new Point(e.target.x, e.target.y));
        int n = p.size();
        // The line runs between the outlines of its source and target.
        Point2D a = toward(p.get(0), p.get(1), radius(e.source));
        Point2D b = e.target == null ? p.get(n - 1) : toward(p.get(n - 1), p.get(n - 2), radius(e.target));
        Path2D path = new Path2D.Double();
        path.moveTo(a.getX(), a.getY());
        for (int i = 1; i < n - 1; i++) path.lineTo(p.get(i).getX(), p.get(i).getY());
        path.lineTo(b.getX(), b.getY());
        arrow(path, p.get(n - 2), b);
        for (int i = 1; i < n - 1; i++) path.append(circle(p.get(i).getX(), p.get(i).getY(), 2), false);
        Item it = new Item(e, ItemType.EDGE, path);
        String[] texts = {translator.translate(e.guard), translator.translate(e.sync), translator.translate(e.assign)};
        Color[] colours = {GUARD, SYNC, ASSIGN};
        int lines = 0, width = 0;
        for (String t : texts) {
            if (t != null && !t.isEmpty()) {
                lines++;
                width = Math.max(width, METRICS.stringWidth(t));
            }
        }
        // The labels go beside the middle, on the left of the edge's direction, so that two edges
        // between the same locations keep theirs apart.
        Point2D m0 = p.get((n - 1) / 2), m1 = p.get(n / 2);
        double dx = p.get(n - 1).getX() - p.get(0).getX(), dy = p.get(n - 1).getY() - p.get(0).getY();
        double x = (m0.getX() + m1.getX()) / 2 + (dy < 0 ? -4 - width : 4);
        double y = (m0.getY() + m1.getY()) / 2 + (dx > 0 ? -6 - 14 * (lines - 1) : 16);
        for (int i = 0; i < 3; i++) y = it.label(texts[i], x, y, colours[i]);
        items.add(it);
    }

    static Ellipse2D circle(double x, double y, double r) {
        return new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
    }

    private static int radius(AbstractLocation l) {
        return l instanceof BranchPoint ? BRANCH : RADIUS;
    }

    /** The point r from the start towards the end, or the start when the end is that near. */
    private static Point2D toward(Point2D from, Point2D to, double r) {
        double d = from.distance(to);
        if (d <= r) return from;
        return new Point2D.Double(from.getX() + (to.getX() - from.getX()) * r / d, from.getY() + (to.getY() - from.getY()) * r / d);
    }

    /** Adds an arrow head at the end of the line from 'from' to 'end'. */
    static void arrow(Path2D path, Point2D from, Point2D end) {
        if (from.distance(end) == 0) return;
        double angle = Math.atan2(end.getY() - from.getY(), end.getX() - from.getX());
        for (double side : new double[] {-0.4, 0.4}) {
            path.moveTo(end.getX() - 9 * Math.cos(angle + side), end.getY() - 9 * Math.sin(angle + side));
            path.lineTo(end.getX(), end.getY());
        }
    }

    /** Paints the items in model coordinates; only those whose element is in only, unless it is null. */
    void paintItems(Graphics2D g, Set<Object> only) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(FONT);
        for (Item it : items) {
            if (only != null && !only.contains(it.element)) continue;
            Color c = colour(it.element);
            g.setStroke(new BasicStroke(c == Color.BLACK ? 1 : 2));
            if (it.type == ItemType.LOCATION) {
                g.setColor(FILL);
                g.fill(it.shape);
            }
            g.setColor(c);
            if (it.type == ItemType.BRANCH_POINT) {
                g.fill(it.shape);
            } else {
                g.draw(it.shape);
            }
            for (Label l : it.labels) {
                g.setColor(l.colour);
                g.drawString(l.text, l.x, l.y);
            }
        }
    }

    private Color colour(Object element) {
        if (element == highlighted || marked.contains(element)) return HIGHLIGHT;
        if (editor != null && editor.selection.elements.contains(element)) return SELECTED;
        return colours.getOrDefault(element, Color.BLACK);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D)graphics.create();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.transform(getTransform());
        if (gridVisible) {
            g.setColor(GRID);
            g.setStroke(new BasicStroke(0));
            double x1 = originX + getWidth() / zoom, y1 = originY + getHeight() / zoom;
            for (double x = Math.ceil(originX / gridSize) * gridSize; x <= x1; x += gridSize) g.draw(new Line2D.Double(x, originY, x, y1));
            for (double y = Math.ceil(originY / gridSize) * gridSize; y <= y1; y += gridSize) g.draw(new Line2D.Double(originX, y, x1, y));
        }
        paintItems(g, null);
        g.dispose();
    }

    /** An image of the area (null: of the items drawn) at the zoom; only as for paintItems. */
    BufferedImage image(Rectangle2D area, double zoom, Set<Object> only) {
        Rectangle2D a = area != null ? area : boundsOf(e -> only == null || only.contains(e));
        BufferedImage image = new BufferedImage(Math.max(1, (int)Math.ceil(a.getWidth() * zoom)), Math.max(1, (int)Math.ceil(a.getHeight() * zoom)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.scale(zoom, zoom);
        g.translate(-a.getX(), -a.getY());
        paintItems(g, only);
        g.dispose();
        return image;
    }

    /** The bounds of the items whose element passes the test; empty at (0, 0) for none. */
    private Rectangle2D boundsOf(Predicate<Object> test) {
        Rectangle2D b = null;
        for (Item it : items) {
            if (test.test(it.element)) b = b == null ? it.bounds() : b.createUnion(it.bounds());
        }
        return b == null ? new Rectangle2D.Double() : b;
    }

    /** From model to view coordinates. */
    public AffineTransform getTransform() {
        AffineTransform t = AffineTransform.getScaleInstance(zoom, zoom);
        t.translate(-originX, -originY);
        return t;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension((int)Math.ceil((bounds.getMaxX() + MARGIN - originX) * zoom), (int)Math.ceil((bounds.getMaxY() + MARGIN - originY) * zoom));
    }

    /** The bounds of everything drawn, labels included, in model coordinates. */
    public Rectangle2D getContentBounds() {
        return bounds;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        revalidate();
        repaint();
    }

    /** Zooms so that the model area fills the visible part, and scrolls to it. */
    public void zoomTo(double x0, double y0, double x1, double y1) {
        Dimension d = getParent() instanceof JViewport ? ((JViewport)getParent()).getExtentSize() : getSize();
        if (d.width > 0 && d.height > 0) {
            setZoom(Math.min(d.width / (x1 - x0), d.height / (y1 - y0)));
            Point2D p = getTransform().transform(new Point2D.Double(x0, y0), null);
            scrollRectToVisible(new Rectangle((int)p.getX(), (int)p.getY(), d.width, d.height));
        }
    }

    public int getGridSize() {
        return gridSize;
    }

    public void setGridSize(int size) {
        gridSize = Math.max(Constants.GRIDMIN, size);
        repaint();
    }

    public void setGridVisible(boolean visible) {
        gridVisible = visible;
        repaint();
    }

    public int getItemCount() {
        return items.size();
    }

    public Object getItem(int index) {
        return items.get(index).element;
    }

    public ItemType getItemType(int index) {
        return items.get(index).type;
    }

    /** The index of the topmost item of one of the types at the model point, or -1. */
    public int findItem(double x, double y, ItemType... types) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (Arrays.asList(types).contains(items.get(i).type) && items.get(i).contains(x, y)) return i;
        }
        return -1;
    }

    /** Draws the item in the highlight colour; -1: none. */
    public void highlight(int index) {
        highlighted = index < 0 ? null : items.get(index).element;
        repaint();
    }

    Handler getHandler(ViewPart part) {
        return template -> {
        };
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        Point2D p = editor.toModel(event.getPoint());
        int i = findItem(p.getX(), p.getY(), ItemType.values());
        return i < 0 ? null : editor.toolTipGen.getToolTip(getItem(i), translator);
    }
}
