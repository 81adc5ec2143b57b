/* Replacement for the windowing toolkit's cancelable-event delegate, bound by method name. */
package com.ms.wfc.core;

public class CancelEventHandler extends EventHandler {
    /**
     * Binds the method of that name, private ones included, that takes (Object sender, CancelEvent e).
     */
    public CancelEventHandler(Object target, String name) {
        super(target, name, CancelEvent.class);
    }
}
