package editor;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Constants;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;

/** What both simulators share: the layout fields, the process panels and their zoom and visibility. */
public class SimulatorBase extends JPanel implements Constants {
    protected static final ResourceBundle locale = ResourceBundle.getBundle("locale.Editor");
    protected final SystemInspector inspector;
    /** Holds the current system; see SystemInspector.system. */
    protected final ModeHolder talvitecSystem;
    // Filled by the TemplateLoader from the layout.
    protected JPanel mainArea;
    protected JSlider slider;
    protected JList traceList;
    protected VariablesTree variablesTree;
    protected MscPanel msc;
    protected ProcessDisplayPanel[] processDisplayPanel = new ProcessDisplayPanel[0];
    private boolean initialView = true;

    public SimulatorBase(SystemInspector inspector, ModeHolder talvitecSystem) {
        super(new BorderLayout());
        this.inspector = inspector;
        this.talvitecSystem = talvitecSystem;
    }

    /** The tab was entered. */
    public void activated() {
    }

    /** The tab was left. */
    public void deactivated() {
    }

    public TraceModel getTraceModel() {
        return null;
    }

    public int getDefaultHeight() {
        return 0;
    }

    /** True until a zoom has been set, so the first rebuild applies the default zoom. */
    public boolean needsDefaultZoom() {
        return initialView;
    }

    public double[] getZooms() {
        double[] zooms = new double[processDisplayPanel.length];
        for (int i = 0; i < zooms.length; i++) zooms[i] = processDisplayPanel[i].getZoom();
        return zooms;
    }

    /** Zooms saved for another system may be fewer or more than the panels. */
    public void setZooms(double[] zooms) {
        initialView = false;
        for (int i = 0; i < zooms.length && i < processDisplayPanel.length; i++) processDisplayPanel[i].setZoom(zooms[i]);
    }

    public void setZoom(double zoom) {
        initialView = false;
        for (ProcessDisplayPanel panel : processDisplayPanel) panel.setZoom(zoom);
    }

    public boolean[] getProcessesVisible() {
        boolean[] visible = new boolean[processDisplayPanel.length];
        for (int i = 0; i < visible.length; i++) visible[i] = processDisplayPanel[i].isVisible();
        return visible;
    }

    public void setProcessesVisible(boolean[] visible) {
        for (int i = 0; i < visible.length && i < processDisplayPanel.length; i++) processDisplayPanel[i].setVisible(visible[i]);
        refresh();
    }

    public void refresh() {
        mainArea.revalidate();
        repaint();
    }
}
