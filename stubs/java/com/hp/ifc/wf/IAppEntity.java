/* Stand-in for the host platform's opened entity: one row and the selected attribute values. */
package com.hp.ifc.wf;

public interface IAppEntity {
    Object getValue(long attribute);

    IAppEntitySet getValueAsSet(long attribute);
}
