package editor;

import java.util.EventListener;

/** Told of the changes of a ChoiceViewModel. */
public interface SimulatorListener extends EventListener {
    default void delayChanged() {
    }

    /** Called on every change, after the specific method. */
    default void choiceChanged(ChoiceViewModel model) {
    }

    default void transitionsChanged() {
    }

    default void selectionChanged() {
    }
}
