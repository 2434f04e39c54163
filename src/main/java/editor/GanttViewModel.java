package editor;

import com.talvitec.model.system.concrete.ConcreteState;

import java.math.BigDecimal;
import java.util.ArrayList;

/** What the Gantt chart shows: the states of the trace and the current time. */
public class GanttViewModel {
    public final ArrayList<ConcreteState> states = new ArrayList<>();
    public BigDecimal currentTime = BigDecimal.ZERO;

    public void setCurrentTime(BigDecimal time) {
        currentTime = time;
    }

    /** Takes the states, the even rows, of the trace. */
    public void setTrace(TraceModel trace) {
        states.clear();
        for (int i = 0; i < trace.getSize(); i += 2) states.add((ConcreteState) trace.getElementAt(i));
    }

    /** The last state, or null. */
    public ConcreteState getLast() {
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    public int getRowCount() {
        return states.isEmpty() ? 0 : states.get(0).getLocations().length;
    }

    public String getName(int row) {
        return states.get(0).getLocations()[row].getProcess().getName();
    }

    /** The last time shown: the last state's or the current time, whichever is later. */
    public double getEnd() {
        double end = currentTime.doubleValue();
        return states.isEmpty() ? end : Math.max(end, getLast().getTime().doubleValue());
    }
}
