/* Replacement for the windowing toolkit's cursor, on AWT's predefined cursors. */
package com.ms.wfc.ui;

import java.awt.Window;

public class Cursor {
    public static final Cursor DEFAULT = new Cursor(java.awt.Cursor.DEFAULT_CURSOR);
    public static final Cursor WAIT = new Cursor(java.awt.Cursor.WAIT_CURSOR);

    private final int type;

    private Cursor(int type) {
        this.type = type;
    }

    /**
     * Shows this cursor over the active window, if there is one.
     */
    public void setCurrent() {
        Window window = Control.activeWindow();
        // Unlike the toolkit, this changes only the active window's cursor.
        if (window != null) window.setCursor(java.awt.Cursor.getPredefinedCursor(type));
    }
}
