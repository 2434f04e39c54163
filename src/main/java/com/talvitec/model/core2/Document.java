package com.talvitec.model.core2;

import java.util.ArrayList;

/** A model: global declarations, templates, the system line and the queries. */
public class Document {
    public String declaration = "";
    /** Comma-separated template names; null for every template once. */
    public String system;
    public final ArrayList<AbstractTemplate> templates = new ArrayList<>();
    public final ArrayList<String> queries = new ArrayList<>();
}
