package editor;

import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxUI;

/** A combo box of icons. In ShapeIcons' selectors index 0 is none and index i is key i-1. */
public final class IconSelector extends JComboBox<Icon> {
    IconSelector(ShapeIcons symbols, Icon[] icons) {
        super(icons);
        setMaximumRowCount(icons.length);
    }

    /** No arrow: the selected icon fills the box at the size ShapeIcons gives it, and a click opens the list. */
    @Override
    public void updateUI() {
        setUI(new BasicComboBoxUI() {
            @Override
            protected JButton createArrowButton() {
                return null;
            }

            @Override
            protected Rectangle rectangleForCurrentValue() {
                return new Rectangle(comboBox.getSize());
            }
        });
    }
}
