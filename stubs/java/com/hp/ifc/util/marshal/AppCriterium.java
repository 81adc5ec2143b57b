/* Stand-in for the host platform's find criterion: an attribute, an operator and a value. */
package com.hp.ifc.util.marshal;

import java.util.Map;
import java.util.regex.Pattern;

public class AppCriterium {
    private int operator;
    private long attribute;
    private Object value;

    /**
     * 0 equals, 8 wildcard match ("*" any run of characters), 25 wildcard match ignoring case.
     */
    public void setCriteriumOperator(int operator) {
        this.operator = operator;
    }

    public void putValue(long attribute, Object value) {
        this.attribute = attribute;
        this.value = value;
    }

    /**
     * Whether a row, a map of attribute ID to value, meets this criterion.
     */
    public boolean matches(Map<Long, Object> row) {
        Object rowValue = row.get(attribute);
        if (rowValue == null || value == null) {
            return false;
        }
        switch (operator) {
        case 0:
            return rowValue.toString().equals(value.toString());
        case 8:
        case 25:
            String[] parts = value.toString().split("\\*", -1);
            StringBuilder regex = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
            }
            int flags = operator == 25 ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
            return Pattern.compile(regex.toString(), flags | Pattern.DOTALL).matcher(rowValue.toString()).matches();
        default:
            throw new IllegalArgumentException("Unknown criterium operator " + operator);
        }
    }
}
