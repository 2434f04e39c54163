/*
 * A template element with an integer position, which SnapCommand rounds.
 */
package com.talvitec.model.core2;

public abstract class AbstractLocation extends Element {
    public int x;
    public int y;
}
