/*
 * Snapshot of one point in a concrete run. The fields are set once in the constructor, and the
 * getters hand out the very arrays that were passed in, so changing an array through a getter
 * changes the state as well.
 */
package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemLocation;

import java.math.BigDecimal;
import java.util.Arrays;

/** Locations, the variables (ints first, then clocks), the time and how long it may delay. */
public class ConcreteState {
    private final SystemLocation[] locations;
    private final ConcreteVariable[] variables;
    private final BigDecimal time;
    private final Limit invariant;

    public ConcreteState(SystemLocation[] locations, ConcreteVariable[] variables, BigDecimal time, Limit invariant) {
        this.locations = locations;
        this.variables = variables;
        this.time = time;
        this.invariant = invariant;
    }

    public SystemLocation[] getLocations() {
        return locations;
    }

    public ConcreteVariable[] getCVariables() {
        return variables;
    }

    public BigDecimal getTime() {
        return time;
    }

    public Limit getInvariant() {
        return invariant;
    }

    @Override
    public String toString() {
        // toPlainString avoids exponent form, so a time of 1E+3 prints as 1000.
        return Arrays.toString(locations) + " at " + time.toPlainString();
    }
}
