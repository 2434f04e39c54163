package com.talvitec.model.core2;

import java.awt.Color;

public interface Constants {
    /** Smallest grid step, also the scroll unit. */
    int GRIDMIN = 10;
    /** Grid size change of one zoomIn or zoomOut of the grid. */
    int GRIDCHANGE = 10;
    Color PROCESS_FILL_COL = new Color(255, 255, 240);
}
