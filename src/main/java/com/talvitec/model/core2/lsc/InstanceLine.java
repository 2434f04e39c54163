package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;

public class InstanceLine extends Element {
    public String name;
    private final int x;
    /** Where the line ends; the view lengthens it below the lowest message. */
    public int bottom;

    public InstanceLine(String name, int x) {
        this.name = name;
        this.x = x;
    }

    public int getX() {
        return x;
    }
}
