package editor;

import java.util.Observable;

/** Holds a value, e.g. the compiled system, and the current tool, and tells observers of changes. */
public class ModeHolder extends Observable {
    public Object value;
    public Object tool;

    public void setValue(Object value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }
}
