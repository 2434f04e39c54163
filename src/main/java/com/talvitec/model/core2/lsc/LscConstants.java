package com.talvitec.model.core2.lsc;

public interface LscConstants {
    /** Space between the lowest message and the end of the instance lines. */
    int INSTANCE_GAP = 40;
}
