/* Replacement for the windowing toolkit's container of the components of a form that are not controls. */
package com.ms.wfc.core;

public class Container {
    /**
     * Releases the components held. The forms put none in it, so there is nothing to release.
     */
    public void dispose() {
    }
}
