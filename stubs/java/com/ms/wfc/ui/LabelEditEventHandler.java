/* Replacement for the windowing toolkit's label-edit delegate, bound by method name. */
package com.ms.wfc.ui;

import com.ms.wfc.core.EventHandler;

public class LabelEditEventHandler extends EventHandler {
    /**
     * Binds the method of that name, private ones included, that takes (Object sender, LabelEditEvent e).
     */
    public LabelEditEventHandler(Object target, String name) {
        super(target, name, LabelEditEvent.class);
    }
}
