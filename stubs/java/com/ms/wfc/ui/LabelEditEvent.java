/* Replacement for the windowing toolkit's label-edit event, raised when an item's label was edited in place,
   before the new label is taken; a handler that sets cancel keeps the old one. */
package com.ms.wfc.ui;

import com.ms.wfc.core.CancelEvent;

public class LabelEditEvent extends CancelEvent {
    /** The index of the item edited. */
    public final int item;
    /** The new label. */
    public final String label;

    public LabelEditEvent(int item, String label) {
        this.item = item;
        this.label = label;
    }
}
