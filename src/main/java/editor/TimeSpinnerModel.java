package editor;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.Limit;

import java.math.BigDecimal;

import javax.swing.SpinnerNumberModel;

/**
 * The current time (mode 0) or the delay (mode 1) of a concrete simulator. A number model, so
 * that the spinner's field can be typed in; values are BigDecimals.
 */
public class TimeSpinnerModel extends SpinnerNumberModel {
    private static final Limit ZERO = new Limit(BigDecimal.ZERO, false);
    private final ConcreteSimulator sim;
    private final int mode;

    public TimeSpinnerModel(ConcreteSimulator sim, int mode) {
        // The bounds size the spinner's field; getNextValue and setValue check the values.
        super(BigDecimal.ZERO, BigDecimal.ZERO, new BigDecimal("99999.999"), BigDecimal.ONE);
        this.sim = sim;
        this.mode = mode;
    }

    @Override
    public Object getValue() {
        return mode == 0 ? sim.getCurrentTime() : sim.getDelay();
    }

    /** A time below 0, or a delay past the state's invariant (for the time: the last state's), is refused. */
    @Override
    public void setValue(Object value) {
        BigDecimal v = new BigDecimal(value.toString());
        if (!valid(v)) throw new IllegalArgumentException(v.toPlainString());
        if (mode == 0) sim.seekToTime(v);
        else sim.setDelay(v);
    }

    private boolean valid(BigDecimal v) {
        Limit high = ConcreteSimulator.getChoiceViewModel(sim).invariant;
        TraceModel trace = ConcreteSimulator.getTraceModel(sim);
        if (mode == 0 && trace.getSize() > 0) {
            // Past the trace's end the time goes to the last state, whose invariant bounds the delay.
            ConcreteState last = (ConcreteState) trace.getElementAt(trace.getSize() - 1);
            high = last.getInvariant();
            if (high.getValue() != null) high = new Limit(last.getTime().add(high.getValue()), high.isStrict());
        }
        return ChoiceViewModel.inside(ZERO, high, v);
    }

    private Object step(BigDecimal step) {
        BigDecimal v = ((BigDecimal) getValue()).add(step);
        return valid(v) ? v : null;
    }

    @Override
    public Object getNextValue() {
        return step(ConcreteSimulator.getSpinnerStepSize(sim));
    }

    @Override
    public Object getPreviousValue() {
        return step(ConcreteSimulator.getSpinnerStepSize(sim).negate());
    }

    @Override
    public void fireStateChanged() {
        super.fireStateChanged();
    }
}
