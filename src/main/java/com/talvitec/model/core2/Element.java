/*
 * Base of everything a template holds; AbstractTemplate.add sets its template.
 */
package com.talvitec.model.core2;

public abstract class Element {
    public AbstractTemplate template;
}
