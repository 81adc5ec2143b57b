/* Replacement for the windowing toolkit's label-edit event, raised when an item's label was edited in place. */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class LabelEditEvent extends Event {
}
