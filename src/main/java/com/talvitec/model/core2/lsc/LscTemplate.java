package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;

/** A live sequence chart: instance lines and the messages between them. */
public class LscTemplate extends AbstractTemplate {
    public LscTemplate(String name) {
        super(name);
    }
}
