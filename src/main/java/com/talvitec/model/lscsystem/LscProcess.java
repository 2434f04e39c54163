package com.talvitec.model.lscsystem;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.system.EmptyTranslator;

/** A scenario of the system: an LSC template shown beside the processes. */
public class LscProcess {
    private final LscTemplate template;
    private final Translator translator = new EmptyTranslator();

    public LscProcess(LscTemplate template) {
        this.template = template;
    }

    public String getName() {
        return template.name;
    }

    public Translator getTranslator() {
        return translator;
    }

    public LscTemplate getTemplate() {
        return template;
    }
}
