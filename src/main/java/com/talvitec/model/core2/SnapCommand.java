/*
 * Rounds the coordinates of one template's elements in place.
 */
package com.talvitec.model.core2;

import java.awt.Point;

/** Snaps every location, branch point and nail of a template to the grid step. */
public class SnapCommand implements Command {
    private final AbstractTemplate template;
    private final double step;

    public SnapCommand(AbstractTemplate template, double step) {
        this.template = template;
        this.step = step;
    }

    /**
     * Rounds to the nearest multiple of step: with step 10, 23 gives 20 and 25 gives 30. A zero or
     * negative step leaves the value unchanged.
     */
    private int snap(int value) {
        return step > 0 ? (int)(Math.round(value / step) * step) : value;
    }

    @Override
    public void execute() {
        // Moves points in place without notifying listeners, so views update only when the command
        // runs through CommandManager.execute.
        for (Element e : template.elements) {
            if (e instanceof AbstractLocation) {
                AbstractLocation l = (AbstractLocation)e;
                l.x = snap(l.x);
                l.y = snap(l.y);
            } else if (e instanceof Edge) {
                for (Point p : ((Edge)e).nails) {
                    p.setLocation(snap(p.x), snap(p.y));
                }
            }
        }
    }
}
