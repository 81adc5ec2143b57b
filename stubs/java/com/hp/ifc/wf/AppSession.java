/* Stand-in for the host platform's session: hands out entity homes on repository.xml. */
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

public class AppSession {
    private final AppApplAccount account;

    AppSession(AppApplAccount account) {
        this.account = account;
    }

    public AppEntityHome getEntityHome(AppOID entity) {
        AppEntityInfo info = AppObjectModel.getEntityInfo(entity);
        if (info == null) {
            throw new IllegalArgumentException("No entity " + entity);
        }
        return new AppEntityHome(info);
    }

    public AppEntityHome getEntityHome(long entity) {
        return getEntityHome(new AppOID(entity));
    }

    /**
     * The role the session's account works in.
     */
    public Object getRoleInfo() {
        return account;
    }
}
