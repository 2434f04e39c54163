package com.talvitec.model.system.concrete;

import java.math.BigDecimal;

/** An int variable, or a clock that grows with the delay. */
public class ConcreteVariable {
    private final BigDecimal value;
    private final boolean clock;

    public ConcreteVariable(BigDecimal value, boolean clock) {
        this.value = value;
        this.clock = clock;
    }

    public BigDecimal getValue(BigDecimal delay) {
        return clock ? value.add(delay) : value;
    }
}
