package com.talvitec.model.system;

import com.talvitec.model.core2.Location;

/** A location of one process. */
public class SystemLocation {
    private final Process process;
    private final Location location;

    public SystemLocation(Process process, Location location) {
        this.process = process;
        this.location = location;
    }

    public Process getProcess() {
        return process;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return process.getName() + "." + location.name;
    }
}
