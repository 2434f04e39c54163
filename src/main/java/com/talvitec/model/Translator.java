package com.talvitec.model;

/** Turns a label of the model into the text shown for it. */
public interface Translator {
    String translate(String text);
}
