package com.talvitec.model.system;

import java.util.ArrayList;

/** The zone of a symbolic state. */
public class Polyhedron {
    // TODO(issue 5): the bounds matrix and the two printers.
    public void getAllConstraints(ArrayList list) {
    }

    public void getSufficientConstraints(ArrayList list) {
    }
}
