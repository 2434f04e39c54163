/*
 * Symbolic state that keeps the discrete part as arrays and the clock part as a Polyhedron, all
 * returned without copying.
 */
package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.Polyhedron;
import com.talvitec.model.system.SystemLocation;

import java.util.Arrays;

/** Locations, int values and the zone of the clocks. */
public class SymbolicState {
    private final SystemLocation[] locations;
    private final int[] variables;
    private final Polyhedron polyhedron;

    public SymbolicState(SystemLocation[] locations, int[] variables, Polyhedron polyhedron) {
        this.locations = locations;
        this.variables = variables;
        this.polyhedron = polyhedron;
    }

    public SystemLocation[] getLocations() {
        return locations;
    }

    public int[] getVariables() {
        return variables;
    }

    public Polyhedron getPolyhedron() {
        return polyhedron;
    }

    /**
     * Only the locations are printed, so states that differ in variables or zone print alike;
     * equals is not overridden, so two states compare by identity.
     */
    @Override
    public String toString() {
        return Arrays.toString(locations);
    }
}
