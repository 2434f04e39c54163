package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.function.Consumer;

public abstract class AbstractTemplate {
    public String name;
    public final ArrayList<Element> elements = new ArrayList<>();
    private final CommandManager manager = new CommandManager();

    protected AbstractTemplate(String name) {
        this.name = name;
    }

    public CommandManager getCommandManager() {
        return manager;
    }

    public void add(Element element) {
        element.template = this;
        elements.add(element);
    }

    /** Visits a copy of the element list, so the visitor may change the template. */
    public void acceptSafe(Consumer<Element> visitor) {
        new ArrayList<>(elements).forEach(visitor);
    }

    /** The elements of one kind, in template order. */
    public <T extends Element> ArrayList<T> get(Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        for (Element e : elements) {
            if (type.isInstance(e)) list.add(type.cast(e));
        }
        return list;
    }

    @Override
    public String toString() {
        return name;
    }
}
