/* Replacement for the windowing toolkit's cancelable event: a handler sets cancel to stop the action. */
package com.ms.wfc.core;

public class CancelEvent extends Event {
    public boolean cancel;
}
