package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;

import java.util.ArrayList;

/** A message from its first anchor to its second, at height y. */
public class AnchoredElement extends Element {
    private final ArrayList<InstanceLine> anchors = new ArrayList<>();
    public int y;
    public String label;

    public AnchoredElement(InstanceLine from, InstanceLine to, int y, String label) {
        anchors.add(from);
        anchors.add(to);
        this.y = y;
        this.label = label;
    }

    public ArrayList<InstanceLine> getAnchors() {
        return anchors;
    }
}
