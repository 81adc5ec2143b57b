/* Replacement for the windowing toolkit's host of embedded controls; only the kept state of such a control is used. */
package com.ms.wfc.ui;

import java.io.Serializable;

public class AxHost {
    /**
     * The state of an embedded control, as kept among the resources.
     */
    public static class State implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The type's name, which the resource editor lists.
         */
        public String toString() {
            return getClass().getName();
        }
    }
}
