/* Stand-in for the host platform's repository item: an object identifier and its text. */
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

public class AppAbstractInfo {
    private final AppOID id;
    private final String text;

    public AppAbstractInfo(AppOID id, String text) {
        this.id = id;
        this.text = text;
    }

    public AppOID getID() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String toString() {
        return getText();
    }
}
