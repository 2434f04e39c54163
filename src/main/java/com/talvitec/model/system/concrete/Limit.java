package com.talvitec.model.system.concrete;

import java.math.BigDecimal;

/** One end of a delay window; a null value is no bound. */
public class Limit {
    private final BigDecimal value;
    private final boolean strict;

    public Limit(BigDecimal value, boolean strict) {
        this.value = value;
        this.strict = strict;
    }

    public BigDecimal getValue() {
        return value;
    }

    public boolean isStrict() {
        return strict;
    }

    @Override
    public String toString() {
        return value == null ? "inf" : value.toPlainString();
    }
}
