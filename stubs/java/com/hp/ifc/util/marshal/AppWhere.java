/* Stand-in for the host platform's where clause: numbered criteria that a row must all meet. */
package com.hp.ifc.util.marshal;

import java.util.Map;
import java.util.TreeMap;

public class AppWhere {
    private final Map<Integer, AppCriterium> criteria = new TreeMap<Integer, AppCriterium>();

    public void putValue(int number, AppCriterium criterium) {
        criteria.put(number, criterium);
    }

    public boolean matches(Map<Long, Object> row) {
        for (AppCriterium c : criteria.values()) {
            if (!c.matches(row)) {
                return false;
            }
        }
        return true;
    }
}
