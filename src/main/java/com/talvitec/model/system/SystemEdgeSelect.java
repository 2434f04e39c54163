package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

/** An edge as a transition takes it. */
public class SystemEdgeSelect extends SystemEdge {
    public SystemEdgeSelect(Process process, Edge edge) {
        super(process, edge);
    }
}
