/* Stand-in for the host platform's entity description in the object model, read from repository.xml. */
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppEntityInfo extends AppAbstractInfo {
    private final AppOID module;
    private final AppOID inheritedFrom;
    private final AppOID defaultShowAttribute;
    private final boolean isAbstract;
    private final boolean onlyDetail;
    private final boolean usedInDesigner;
    private final boolean customEntity;
    final List<AppAttributeInfo> ownAttributes = new ArrayList<AppAttributeInfo>();
    final Map<AppOID, Map<Long, Object>> rows = new LinkedHashMap<AppOID, Map<Long, Object>>();

    AppEntityInfo(AppOID id, String text, AppOID module, AppOID inheritedFrom, AppOID defaultShowAttribute,
            boolean isAbstract, boolean onlyDetail, boolean usedInDesigner, boolean customEntity) {
        super(id, text);
        this.module = module;
        this.inheritedFrom = inheritedFrom;
        this.defaultShowAttribute = defaultShowAttribute;
        this.isAbstract = isAbstract;
        this.onlyDetail = onlyDetail;
        this.usedInDesigner = usedInDesigner;
        this.customEntity = customEntity;
    }

    /**
     * Inherited attributes first, then the entity's own.
     */
    public AppAttributeInfo[] getAttributes() {
        List<AppAttributeInfo> all = new ArrayList<AppAttributeInfo>();
        if (getInheritedFromInfo() != null) {
            all.addAll(List.of(getInheritedFromInfo().getAttributes()));
        }
        all.addAll(ownAttributes);
        return all.toArray(new AppAttributeInfo[0]);
    }

    public AppAttributeInfo[] getOwnAttributes() {
        return ownAttributes.toArray(new AppAttributeInfo[0]);
    }

    public AppEntityInfo[] getChildren() {
        List<AppEntityInfo> children = new ArrayList<AppEntityInfo>();
        AppEntityInfo[] all = AppObjectModel.getAllEntities();
        for (int i = 0; i < all.length; i++) {
            if (getID().equals(all[i].inheritedFrom)) {
                children.add(all[i]);
            }
        }
        return children.toArray(new AppEntityInfo[0]);
    }

    public AppEntityInfo getInheritedFromInfo() {
        return inheritedFrom == null ? null : AppObjectModel.getEntityInfo(inheritedFrom);
    }

    public AppOID getModule() {
        return module;
    }

    public AppOID getDefaultShowAttributeID() {
        return defaultShowAttribute;
    }

    public AppOID getPrimaryKeyID() {
        AppAttributeInfo[] attributes = getAttributes();
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getSystemType() == AppAttributeInfo.ID) {
                return attributes[i].getID();
            }
        }
        return null;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public boolean isOnlyDetail() {
        return onlyDetail;
    }

    public boolean isUsedInDesigner() {
        return usedInDesigner;
    }

    public boolean isCustomEntity() {
        return customEntity;
    }

    public boolean isRequired(AppAttributeInfo attribute) {
        return attribute.required;
    }

    /**
     * The entity's rows in the order of the repository, each a map of attribute ID to value.
     */
    public Map<AppOID, Map<Long, Object>> getRows() {
        return rows;
    }
}
