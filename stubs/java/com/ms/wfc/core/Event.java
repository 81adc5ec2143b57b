/* Replacement for the windowing toolkit's event data: the base event, which carries no data. */
package com.ms.wfc.core;

public class Event {
}
