/* Stand-in for the host platform's table view description: the entity a table shows and the fields it shows. */
package com.hp.ifc.rep.views;

import com.hp.ifc.types.AppOID;

public class AppTableViewInfo {
    private final AppOID entity;
    private AppFieldInfo[] fields;

    /**
     * The view table of the entity as the role sees it; the stand-in has one view per entity, the same for every
     * table and role.
     */
    public AppTableViewInfo(AppOID entity, AppOID table, Object role) {
        this.entity = entity;
    }

    public AppOID getEntityID() {
        return entity;
    }

    public void setFields(AppFieldInfo[] fields) {
        this.fields = fields == null ? null : fields.clone();
    }

    /**
     * The fields set, or null when the view shows its default fields.
     */
    public AppFieldInfo[] getFields() {
        return fields == null ? null : fields.clone();
    }
}
