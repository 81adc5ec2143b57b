/* Stand-in for the host platform's object identifier: a long value compared by value. */
package com.hp.ifc.types;

public class AppOID implements java.io.Serializable {
    private final long value;

    public AppOID(long value) {
        this.value = value;
    }

    public long longValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof AppOID && ((AppOID) o).value == value;
    }

    public int hashCode() {
        return Long.hashCode(value);
    }

    public String toString() {
        return Long.toString(value);
    }
}
