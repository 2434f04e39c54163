/*
 * On any change notification, resets its owner according to its kind: a symbolic simulator's
 * system, a concrete simulator, or Yggdrasil's generated traces.
 */
package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.Component;
import java.util.Observable;
import java.util.Observer;

/** Resets its owner (a simulator or Yggdrasil) when the system changes. */
public class SystemObserver implements Observer {
    private final Component owner;

    public SystemObserver(Component owner) {
        this.owner = owner;
    }

    @Override
    public void update(Observable holder, Object argument) {
        // Any other owner is left alone, and the observable and the argument are never read.
        if (owner instanceof SymbolicSimulator) SymbolicSimulator.resetSystem((SymbolicSimulator) owner);
        else if (owner instanceof ConcreteSimulator) ((ConcreteSimulator) owner).reset();
        else if (owner instanceof Yggdrasil) Yggdrasil.regenerate((Yggdrasil) owner);
    }
}
