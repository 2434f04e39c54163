package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Runs its runnable on the event thread again and again, at the pace the slider sets. */
public class SimulationThread implements ChangeListener {
    private final ConcreteSimulator sim;
    private final Timer timer = new Timer(0, e -> run());
    private Runnable runnable;

    public SimulationThread(ConcreteSimulator sim) {
        this.sim = sim;
    }

    private void run() {
        if (runnable != null) runnable.run();
    }

    public Runnable getRunnable() {
        return runnable;
    }

    /** Null stops. */
    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
        timer.stop();
        if (runnable != null) {
            pace(sim.slider);
            timer.start();
        }
    }

    /** 10 ms a slider step: 100 ms at the fast end (10), 1 s at the slow end (100). */
    private void pace(JSlider slider) {
        int ms = 10 * Math.max(1, slider.getValue());
        timer.setInitialDelay(ms);
        timer.setDelay(ms);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        pace((JSlider) e.getSource());
    }
}
