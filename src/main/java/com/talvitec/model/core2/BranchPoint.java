/*
 * A nameless location with only a position; commitBranchPoint creates one.
 */
package com.talvitec.model.core2;

public class BranchPoint extends AbstractLocation {
    public BranchPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
