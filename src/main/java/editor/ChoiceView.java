/*
 * Paints the choices itself and stays in step with the model through the listener it registers in
 * its constructor. Each model change revalidates and repaints the component. Each mouse press
 * becomes a row index handed to model.select, which refuses a row that is not enabled at the
 * current delay.
 */
package editor;

import com.talvitec.model.system.concrete.ConcreteTransition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Lists the transitions of a ChoiceViewModel, each with its delay window; those whose window
 * leaves out the delay are grey and can't be selected. A press selects.
 */
public class ChoiceView extends JComponent implements SimulatorListener {
    private final ChoiceViewModel model;

    public ChoiceView(ChoiceViewModel model) {
        this.model = model;
        model.addListener(this);
        setOpaque(true);
        setFont(UIManager.getFont("List.font"));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The row comes from the y position: with a row height of 17, a press at y 40
                // gives row 2. Presses below the last row fall outside the array and are dropped.
                int i = e.getY() / rowHeight();
                if (isEnabled() && i < model.transitions.length) model.select(i);
            }
        });
    }

    private int rowHeight() {
        // Two pixels over the font height space the rows apart; painting, sizing and hit tests all
        // use this value, so they agree.
        return getFontMetrics(getFont()).getHeight() + 2;
    }

    @Override
    public void choiceChanged(ChoiceViewModel m) {
        // Revalidate as well as repaint, because the preferred size depends on the transitions.
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        int w = 50;
        for (ConcreteTransition t : model.transitions) w = Math.max(w, fm.stringWidth(t.toString()) + 8);
        // At least six rows, so that the layout leaves the list room.
        return new Dimension(w, Math.max(6, model.transitions.length) * rowHeight());
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        int h = rowHeight();
        for (int i = 0; i < model.transitions.length; i++) {
            if (i == model.selectedIndex) {
                g.setColor(UIManager.getColor("List.selectionBackground"));
                g.fillRect(0, i * h, getWidth(), h);
            }
            g.setColor(isEnabled() && model.isEnabled(i) ? Color.BLACK : Color.GRAY);
            // The baseline sits 4 pixels above the row's bottom, and x 4 matches the 8 pixels of
            // padding added to the preferred width.
            g.drawString(model.transitions[i].toString(), 4, i * h + h - 4);
        }
    }
}
