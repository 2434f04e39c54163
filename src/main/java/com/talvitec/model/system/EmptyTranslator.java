package com.talvitec.model.system;

import com.talvitec.model.Translator;

/** Shows labels as they are written. */
public class EmptyTranslator implements Translator {
    @Override
    public String translate(String text) {
        return text;
    }
}
