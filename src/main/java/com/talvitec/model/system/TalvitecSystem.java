/*
 * Holds a compiled model as three index-addressed lists plus the Document it came from. The lists
 * start empty and are public and mutable, so whoever builds the system fills them, and the getters
 * index straight into them.
 */
package com.talvitec.model.system;

import com.talvitec.model.core2.Document;

import java.util.ArrayList;

/** A compiled model: its processes, int variables and clocks, as the verification server made it. */
public class TalvitecSystem {
    public final Document document;
    public final ArrayList<Process> processes = new ArrayList<>();
    public final ArrayList<String> variables = new ArrayList<>();
    public final ArrayList<String> clocks = new ArrayList<>();

    public TalvitecSystem(Document document) {
        this.document = document;
    }

    public int getNoOfProcesses() {
        return processes.size();
    }

    /**
     * The index runs from 0 to getNoOfProcesses() - 1; outside that range, ArrayList throws
     * IndexOutOfBoundsException.
     */
    public Process getProcess(int index) {
        return processes.get(index);
    }

    public int getNoOfVariables() {
        return variables.size();
    }

    public String getVariableName(int index) {
        return variables.get(index);
    }

    public int getNoOfClocks() {
        return clocks.size();
    }

    public String getClockName(int index) {
        return clocks.get(index);
    }
}
