/* Stand-in for the host platform's sign-in: opens an in-process session on repository.xml for any account. */
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppObjectModel;

public class AppWorkflowManager {
    /**
     * Throws when the repository can't be read.
     */
    public static AppSession begin(boolean transaction, AppApplAccount account, int context) {
        AppObjectModel.load();
        return new AppSession(account);
    }
}
