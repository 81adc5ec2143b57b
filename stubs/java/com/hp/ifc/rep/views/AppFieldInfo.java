/* Stand-in for the host platform's table view field: the attribute path from the view's entity to the value shown. */
package com.hp.ifc.rep.views;

import com.hp.ifc.types.AppOID;

public class AppFieldInfo {
    private final AppOID[] path;

    /**
     * path: attribute IDs, each but the last a relation leading to the entity of the next.
     */
    public AppFieldInfo(AppOID[] path) {
        this.path = path.clone();
    }

    public AppOID[] getPath() {
        return path.clone();
    }
}
