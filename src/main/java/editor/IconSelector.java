package editor;

import javax.swing.Icon;
import javax.swing.JComboBox;

/** A combo box of icons. In ShapeIcons' selectors index 0 is none and index i is key i-1. */
public final class IconSelector extends JComboBox<Icon> {
    IconSelector(ShapeIcons symbols, Icon[] icons) {
        super(icons);
        setMaximumRowCount(icons.length);
    }
}
