/*
 * A named location with an invariant text; init marks the initial one, and toString gives the name
 * lists show.
 */
package com.talvitec.model.core2;

public class Location extends AbstractLocation {
    public String name;
    public String invariant = "";
    public boolean init;

    public Location(String name, int x, int y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return name;
    }
}
