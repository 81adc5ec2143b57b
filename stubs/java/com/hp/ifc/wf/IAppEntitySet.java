/* Stand-in for the host platform's result set of a find: row OIDs and the selected attribute values. */
package com.hp.ifc.wf;

import com.hp.ifc.types.AppOID;

public interface IAppEntitySet {
    AppOID[] getIdList();

    Object getAttributeValue(AppOID entity, long attribute);

    int getPrimaryKeyColumnNr();

    void setSort(int column);
}
