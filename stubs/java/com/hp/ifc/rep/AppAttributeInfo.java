/* Stand-in for the host platform's attribute description in the object model, read from repository.xml. */
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class AppAttributeInfo extends AppAbstractInfo {
    static final long RELATION = 372965377L;
    static final long INVERSE_RELATION = 372965378L;
    static final long ID = 372965382L;
    static final long SEARCH_CODE = 372965383L;

    private static final String[] TYPE_NAMES = { "Text", "Number", "Date", "Yes/No", "Memo", "Binary" };
    private static final String[] TYPE_CLASS_NAMES = { "java.lang.String", "java.lang.Long", "java.util.Date",
            "java.lang.Boolean", "java.lang.String", "byte[]" };

    private final AppEntityInfo entity;
    private final long systemType;
    private final int primitiveType;
    private final AppOID entityTo;
    private final AppOID relationToParent;
    private final AppOID parentOfRelation;
    final boolean required;
    private final boolean aggregation;
    private final boolean dependent;
    private final boolean computed;
    private final boolean showInFieldSelector;
    private final boolean customField;

    AppAttributeInfo(AppOID id, String text, AppEntityInfo entity, long systemType, int primitiveType, AppOID entityTo,
            AppOID relationToParent, AppOID parentOfRelation, boolean required, boolean aggregation, boolean dependent,
            boolean computed, boolean showInFieldSelector, boolean customField) {
        super(id, text);
        this.entity = entity;
        this.systemType = systemType;
        this.primitiveType = primitiveType;
        this.entityTo = entityTo;
        this.relationToParent = relationToParent;
        this.parentOfRelation = parentOfRelation;
        this.required = required;
        this.aggregation = aggregation;
        this.dependent = dependent;
        this.computed = computed;
        this.showInFieldSelector = showInFieldSelector;
        this.customField = customField;
    }

    public AppEntityInfo getEntityInfo() {
        return entity;
    }

    public AppEntityInfo getEntityToInfo() {
        return entityTo == null ? null : AppObjectModel.getEntityInfo(entityTo);
    }

    public long getSystemType() {
        return systemType;
    }

    public int getPrimitiveType() {
        return primitiveType;
    }

    /**
     * For an inverse relation: the relation attribute of the target entity that points back here.
     */
    public AppOID getRelationToParent() {
        return relationToParent;
    }

    /**
     * For a relation: its counterpart attribute on the target entity, or null.
     */
    public AppOID getParentOfRelation() {
        return parentOfRelation;
    }

    public String getAttributeTypeName() {
        return entityTo == null ? TYPE_NAMES[primitiveType] : getEntityToInfo().getText();
    }

    public String getTypeClassName() {
        if (systemType == RELATION) {
            return "com.hp.ifc.types.AppOID";
        }
        if (systemType == INVERSE_RELATION) {
            return "com.hp.ifc.types.AppOID[]";
        }
        return TYPE_CLASS_NAMES[primitiveType];
    }

    public boolean isAggregation() {
        return aggregation;
    }

    public boolean isDependent() {
        return dependent;
    }

    public boolean isComputed() {
        return computed;
    }

    public boolean isShowInFieldSelector() {
        return showInFieldSelector;
    }

    public boolean isCustomField() {
        return customField;
    }

    /**
     * The value as text: dates as yyyy-MM-dd, a reference as the search code of the row it refers to.
     */
    public String valueToString(AppSession session, Object value) {
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        if (value instanceof AppOID && getEntityToInfo() != null) {
            Map<Long, Object> row = getEntityToInfo().getRows().get(value);
            AppAttributeInfo[] attributes = getEntityToInfo().getAttributes();
            for (int i = 0; row != null && i < attributes.length; i++) {
                if (attributes[i].getSystemType() == SEARCH_CODE) {
                    return String.valueOf(row.get(attributes[i].getID().longValue()));
                }
            }
        }
        return String.valueOf(value);
    }
}
