/* Stand-in for the host platform's projection: the attributes a find or open selects, relations with a sub-selection. */
package com.hp.ifc.util.marshal;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppAttributeSelection {
    private final Map<Long, AppAttributeSelection> values = new LinkedHashMap<Long, AppAttributeSelection>();

    public void putValue(long attribute) {
        if (!values.containsKey(attribute)) {
            values.put(attribute, null);
        }
    }

    public void putValue(long attribute, AppAttributeSelection subSelection) {
        values.put(attribute, subSelection);
    }

    /**
     * The selected attribute IDs in the order they were selected, each with its sub-selection or null.
     */
    public Map<Long, AppAttributeSelection> getValues() {
        return values;
    }
}
