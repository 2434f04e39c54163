package com.talvitec.model.system;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Template;

public class Process {
    private final String name;
    private final Template template;
    private final int index;
    private final Translator translator = new EmptyTranslator();

    public Process(String name, Template template, int index) {
        this.name = name;
        this.template = template;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public Template getTemplate() {
        return template;
    }

    public int getIndex() {
        return index;
    }

    public Translator getTranslator() {
        return translator;
    }
}
