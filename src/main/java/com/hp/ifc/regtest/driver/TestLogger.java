/*
 * Writes an indented text dump of entities fetched through an AppSession, printing each loggable
 * attribute as "text: value" and descending into referenced entities up to a given depth. The
 * public entry points take an entity set and its entity info. Rows are sorted by primary key when
 * one exists, each row's attributes are printed, and 1-references and, optionally, N-references
 * recurse with the level reduced by one and the indent increased by four. Projections are built by
 * the same attribute rules as the logging, so opened or found entities carry the values the
 * logging later reads. Per-entity-type metadata (home, attribute list, ID and search-code
 * positions) is cached in a table keyed by the entity type OID value and shared by every call on
 * the instance.
 */
package com.hp.ifc.regtest.driver;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Logger which logs all loggable attributes recursively from an entity.
 */
public class TestLogger {
    //----------------------------------------------------------------------------
    private Hashtable cachedHomeAndAttributes = new Hashtable();

    /**
     * Passed to valueToString when formatting values and used by getHomeAndAttributes to obtain
     * entity homes; homes already in the cache are kept if this field is reassigned.
     */
    AppSession session;

    //----------------------------------------------------------------------------
    private void logAllLoggableAttributes(PrintWriter writer, int indentLevel, AppOID parentEntityOid, boolean followNLink, int level, IAppEntitySet entityTempl, AppOID entityOid, HomeAndAttributes haa) {
        // Logs the row entityOid of entityTempl; values are read from the set by row OID and
        // attribute ID, and a null value skips both following and printing for that attribute.
        AppAttributeInfo[] entityAttributes = haa.entityAttributes;
        AppEntityInfo entityInfo = haa.entityInfo;
        // Type OID of the entity being logged; it is handed to every followed reference as that
        // reference's parent type.
        AppOID entity1Oid = entityInfo.getID();
        IAppEntity entity = null;
        for (int i = 0; i < entityAttributes.length; i++) {
            AppAttributeInfo attribute = entityAttributes[i];
            long attributeIDvalue = attribute.getID().longValue();
            if (level > 0) {
                if (attributeIs1Reference(attribute)) {
                    AppEntityInfo entity2Info = attribute.getEntityToInfo();
                    AppOID entity2Oid = entity2Info.getID();
                    // A reference back to the same entity type, or to the type that led here, is
                    // skipped; this stops a direct A to B to A loop, while the level bound ends
                    // longer chains.
                    if (entity2Oid.equals(entity1Oid)) {
                        continue;
                    }
                    if (entity2Oid.equals(parentEntityOid)) {
                        continue;
                    }
                    // The set may hold either a bare AppOID or a loaded IAppEntity for this
                    // reference, depending on its projection; follow1Reference handles both.
                    Object value = entityTempl.getAttributeValue(entityOid, attributeIDvalue);
                    if (value == null) {
                        continue;
                    }
                    follow1Reference(writer, indentLevel, entity1Oid, followNLink, level, value, attribute);
                }
                if (followNLink) {
                    if (attributeIsNReference(attribute)) {
                        AppAttributeSelection projection = new AppAttributeSelection();
                        boolean followInefficient = Math.sqrt(4) > 1000;
                        if (followInefficient) {
                            // Opening the entity to follow the N reference is inefficient; this branch is never taken.
                            int subLevel= 1;
                            boolean recurseInto1References= true;

                            AppEntityHome entityHome = haa.entityHome;
                            if (entity == null) {
                                addLoggableAttributesToProjection(projection, subLevel, recurseInto1References, followNLink, entityInfo);
                                entity = entityHome.open(entityOid, projection);
                            }
                            IAppEntitySet value = entity.getValueAsSet(attributeIDvalue);
                            if (value == null) {
                                continue;
                            }
                            followNReference(writer, indentLevel, entity1Oid, followNLink, level, value, attribute);
                        } else {
                            // This approach is better... only one "SELECT" statement at the database level...
                            int subLevel= level - 1;
                            boolean recurseInto1References= false;
                            boolean subFollowNLink= false;

                            // The find runs on the home of the target entity type, not on this
                            // entity's home.
                            AppEntityInfo entity2Info= attribute.getEntityToInfo();
                            AppEntityHome entityHome = getHomeAndAttributes(entity2Info).entityHome;
                            AppWhere whereClause= new AppWhere();
                            AppCriterium whereCrit= new AppCriterium();
                            whereCrit.setCriteriumOperator(0);
                            // The criterion keys the target type's relation-to-parent attribute on
                            // this row's OID, selecting the target rows linked to this row; it is
                            // stored in the where clause under key 1.
                            whereCrit.putValue(attribute.getRelationToParent().longValue(), entityOid);
                            whereClause.putValue(1, whereCrit);

                            // One level less and no recursion: the projection holds the target
                            // entity's loggable attributes and, below level two, its 1-references
                            // as OIDs, so the find stays a single query.
                            addLoggableAttributesToProjection(projection, subLevel, recurseInto1References, subFollowNLink, entity2Info);
                            IAppEntitySet value = entityHome.find(projection, whereClause);
                            if (value == null) {
                                continue;
                            }
                            // The caller's followNLink and level are passed on; the rows are logged
                            // at level - 1, the level the projection above was built with, and their
                            // N links run their own find.
                            followNReference(writer, indentLevel, entity1Oid, followNLink, level, value, attribute);
                        }

                    }
                }
            }
            // Loggable attributes are printed whatever the level, so even the deepest level prints
            // its own values.
            if (attributeIsLoggable(attribute)) {
                Object value = entityTempl.getAttributeValue(entityOid, attributeIDvalue);
                if (value == null) {
                    continue;
                }
                for (int j= 0; j < indentLevel; j++) {
                    writer.print(" ");
                }
                String attributeText= attribute.getText();
                // Each line is the indent of spaces, the attribute text, a colon and the value as
                // formatted by the attribute with the session.
                writer.println(attributeText + ": " + attribute.valueToString(session, value));
            }
        }
    }

    /**
     * Logs an already opened entity by the same per-attribute rules as the set-based variant, but
     * values come from the entity itself and each N-reference set is taken from the entity's
     * loaded value instead of a separate find.
     */
    private void logAllLoggableAttributes(PrintWriter writer, int indentLevel, AppOID parentEntityOid, boolean followNLink, int level, HomeAndAttributes haa, IAppEntity entity) {
        AppAttributeInfo[] entityAttributes = haa.entityAttributes;
        AppOID entity1Oid = haa.entityInfo.getID();
        for (int i= 0; i < entityAttributes.length; i++) {
            AppAttributeInfo attribute = entityAttributes[i];
            long attributeIDvalue = attribute.getID().longValue();
            if (level > 0) {
                if (attributeIs1Reference(attribute)) {
                    AppEntityInfo entity2Info= attribute.getEntityToInfo();
                    AppOID entity2Oid= entity2Info.getID();
                    if (entity2Oid.equals(entity1Oid)) {
                        continue;
                    }
                    if (entity2Oid.equals(parentEntityOid)) {
                        continue;
                    }
                    Object value= entity.getValue(attributeIDvalue);
                    if (value == null) {
                        continue;
                    }
                    follow1Reference(writer, indentLevel, entity1Oid, followNLink, level, value, attribute);
                }
                if (followNLink) {
                    if (attributeIsNReference(attribute)) {
                        AppEntityInfo entity2Info= attribute.getEntityToInfo();
                        AppOID entity2Oid= entity2Info.getID();
                        if (entity2Oid.equals(entity1Oid)) {
                            continue;
                        }
                        if (entity2Oid.equals(parentEntityOid)) {
                            continue;
                        }
                        IAppEntitySet value= entity.getValueAsSet(attributeIDvalue);
                        if (value == null) {
                            continue;
                        }
                        followNReference(writer, indentLevel, entity1Oid, followNLink, level, value, attribute);
                    }
                }
            }
            if (attributeIsLoggable(attribute)) {
                Object value= entity.getValue(attributeIDvalue);
                if (value == null) {
                    continue;
                }
                for (int j= 0; j < indentLevel; j++) {
                    writer.print(" ");
                }
                String attributeText= attribute.getText();
                writer.println(attributeText + ": " + attribute.valueToString(session, value));
            }
        }
    }

    /**
     * Opens the entity with a projection built to depth level, then logs it; the projection and
     * the logging use the same level and N links so every value asked for below was loaded.
     */
    private void logAllLoggableAttributes(PrintWriter writer, int indentLevel, AppOID parentEntityOid, boolean followNLink, int level, HomeAndAttributes haa, AppOID entityOid) {
        AppEntityHome entityHome = haa.entityHome;
        AppEntityInfo entityInfo = haa.entityInfo;
        AppAttributeSelection projection = new AppAttributeSelection();
        // recurseInto1References is false, so 1-references are selected without sub-projections
        // and each followed reference later opens its own entity through this method.
        addLoggableAttributesToProjection(projection, level, false, followNLink, entityInfo);
        IAppEntity entity = entityHome.open(entityOid, projection);
        logAllLoggableAttributes(writer, indentLevel, parentEntityOid, followNLink, level, haa, entity);
    }

    /**
     * Entry point that never follows N-references: logs every row of entityTempl to depth level,
     * starting with no parent type, so no reference is skipped for pointing at a parent.
     */
    public void logAllLoggableAttributes(PrintWriter writer, int indentLevel, int level, IAppEntitySet entityTempl, AppEntityInfo entityInfo) {
        AppOID parentEntityOid = null;
        boolean followNLink= false;
        HomeAndAttributes haa = getHomeAndAttributes(entityInfo);
        logAllLoggableAttributes(writer, indentLevel, parentEntityOid, followNLink, level, entityTempl, haa);
    }

    /**
     * Same as the overload above, but the caller chooses followNLink; with it true, each row's
     * N-references trigger one find per row and N-reference attribute.
     */
    public void logAllLoggableAttributes(PrintWriter writer, int indentLevel, boolean followNLink, int level, IAppEntitySet entityTempl, AppEntityInfo entityInfo) {
        AppOID parentEntityOid = null;
        HomeAndAttributes haa = getHomeAndAttributes(entityInfo);
        logAllLoggableAttributes(writer, indentLevel, parentEntityOid, followNLink, level, entityTempl, haa);
    }

    /**
     * Prints a header of the form "<count>* <entity text>:", then each row as "<entity
     * text>[index] \"id\":", or "<entity text>[index]:" when no ID value is found. Row attributes
     * are indented four spaces further, so a two-row set at indent 0 prints its header and row
     * lines at column 0 and the attributes at indent 4.
     */
    private void logAllLoggableAttributes(PrintWriter writer, int indentLevel, AppOID parentEntityOid, boolean followNLink, int level, IAppEntitySet entityTempl, HomeAndAttributes haa) {
        int sortColumnNr;
        {
            // A negative primary-key column number leaves the set in its own order; otherwise the
            // set is sorted before the OID list is taken, so the printed indices follow the sort.
            sortColumnNr = entityTempl.getPrimaryKeyColumnNr();
            if (sortColumnNr >= 0) {
                entityTempl.setSort(sortColumnNr);
            }
        }
        AppOID[] entityOids = entityTempl.getIdList();
        for (int j= 0; j < indentLevel; j++) {
            writer.print(" ");
        }
        writer.println(entityOids.length + "* " + haa.entityText + ":");
        for (int entityIndex= 0; entityIndex < entityOids.length; entityIndex++) {
            AppOID entityOid = entityOids[entityIndex];
            Object entityID= null;
            AppAttributeInfo entityIdAttr= null;
            // The ID attribute is preferred over the search code; with neither, entityIdAttr stays
            // null and the bare row header is printed.
            if (haa.entityIDIndex >= 0) {
                entityIdAttr= haa.entityAttributes[haa.entityIDIndex];
            } else
            if (haa.entitySearchCodeIndex >= 0) {
                entityIdAttr= haa.entityAttributes[haa.entitySearchCodeIndex];
            }
            if (entityIdAttr != null) entityID= entityTempl.getAttributeValue(entityOid, entityIdAttr.getID().longValue());
            for (int j= 0; j < indentLevel; j++) {
                writer.print(" ");
            }
            if (entityID != null) {
                writer.println(haa.entityText + "[" + entityIndex + "] \"" + entityIdAttr.valueToString(session, entityID) + "\":");
            } else {
                writer.println(haa.entityText + "[" + entityIndex + "]:");
            }
            // parentEntityOid is passed through unchanged, so the rows of a followed N-reference
            // still skip references back to the entity type that owns the set.
            logAllLoggableAttributes(writer, indentLevel + 4, parentEntityOid, followNLink, level, entityTempl, entityOid, haa);
        }
    }

    //----------------------------------------------------------------------------
    private TestLogger() {
        // Being private, this constructor keeps other classes from creating a logger without a
        // session, which every logging call uses.
        super();
    }
    public TestLogger(AppSession sess) {
        super();
        this.session= sess;
    }

    //----------------------------------------------------------------------------
    public void addLoggableAttributesToProjection(AppAttributeSelection projection, int level, AppEntityInfo entityInfo) {
        // The false flag lands in the recurseInto1References position of the next overload, which
        // in turn sets followNLink false; this form therefore adds 1-references without
        // sub-projections and adds no N-references.
        boolean followNLink= false;
        addLoggableAttributesToProjection(projection, level, followNLink, entityInfo);
    }

    public void addLoggableAttributesToProjection(AppAttributeSelection projection, int level, boolean recurseInto1References, AppEntityInfo entityInfo) {
        boolean followNLink= false;
        addLoggableAttributesToProjection(projection, level, recurseInto1References, followNLink, entityInfo);
    }

    /**
     * Starts without a parent type, so no reference is skipped for pointing at a parent.
     */
    public void addLoggableAttributesToProjection(AppAttributeSelection projection, int level, boolean recurseInto1References, boolean followNLink, AppEntityInfo entityInfo) {
        AppOID parentEntityOid = null;
        addLoggableAttributesToProjection(projection, parentEntityOid, level, recurseInto1References, followNLink, entityInfo);
    }

    /**
     * Walks the attributes with the same self and parent skip rules and the same loggable test as
     * the logging, so the values the logging reads are requested. Loggable attributes are added at
     * every level, references only while level is above zero, and targets for which
     * isUsedInDesigner is true are left out, as follow1Reference and followNReference also drop
     * them.
     */
    private void addLoggableAttributesToProjection(AppAttributeSelection projection, AppOID parentEntityOid, int level, boolean recurseInto1References, boolean followNLink, AppEntityInfo entityInfo) {
        HomeAndAttributes haa = getHomeAndAttributes(entityInfo);
        AppAttributeInfo[] entityAttributes = haa.entityAttributes;
        AppOID entity1Oid = entityInfo.getID();
        for (int i = 0; i < entityAttributes.length; i++) {
            AppAttributeInfo attribute = entityAttributes[i];
            long attributeIDvalue = attribute.getID().longValue();
            if (level > 0) {
                if (attributeIs1Reference(attribute)) {
                    AppEntityInfo entity2Info= attribute.getEntityToInfo();
                    AppOID entity2Oid= entity2Info.getID();
                    if (entity2Oid.equals(entity1Oid)) {
                        continue;
                    }
                    if (entity2Oid.equals(parentEntityOid)) {
                        continue;
                    }
                    if (entity2Info.isUsedInDesigner()) {
                        continue;
                    }
                    // With recursion, each reference gets a nested sub-projection of its target,
                    // built one level lower with this type as parent; level 2 thus nests two
                    // levels, the innermost holding only loggable attributes. Without recursion,
                    // only the reference attribute itself is selected.
                    if (recurseInto1References) {
                        AppAttributeSelection subProjection= new AppAttributeSelection();
                        addLoggableAttributesToProjection(subProjection, entity1Oid, level - 1, recurseInto1References, followNLink, entity2Info);
                        projection.putValue(attributeIDvalue, subProjection);
                    } else {
                        projection.putValue(attributeIDvalue);
                    }
                }
                if (followNLink) {
                    if (attributeIsNReference(attribute)) {
                        AppEntityInfo entity2Info= attribute.getEntityToInfo();
                        AppOID entity2Oid= entity2Info.getID();
                        if (entity2Oid.equals(entity1Oid)) {
                            continue;
                        }
                        if (entity2Oid.equals(parentEntityOid)) {
                            continue;
                        }
                        if (entity2Info.isUsedInDesigner()) {
                            continue;
                        }
                        // N-references are nested or selected by the same rule as 1-references.
                        if (recurseInto1References) {
                            AppAttributeSelection subProjection= new AppAttributeSelection();
                            addLoggableAttributesToProjection(subProjection, entity1Oid, level - 1, recurseInto1References, followNLink, entity2Info);
                            projection.putValue(attributeIDvalue, subProjection);
                        } else {
                            projection.putValue(attributeIDvalue);
                        }
                    }
                }
            }
            if (attributeIsLoggable(attribute)) {
                projection.putValue(attributeIDvalue);
            }
        }
    }

    //----------------------------------------------------------------------------
    private void follow1Reference(PrintWriter writer, int indentLevel, AppOID parentEntityOid, boolean followNLink, int level, Object value, AppAttributeInfo attribute) {
        // Prints "attribute => target entity text:" and logs the referenced entity one level lower
        // and four spaces deeper; targets flagged isUsedInDesigner are dropped before anything is
        // printed.
        AppEntityInfo entityInfo= attribute.getEntityToInfo();
        if (entityInfo.isUsedInDesigner()) return;

        HomeAndAttributes haa= getHomeAndAttributes(entityInfo);

        for (int j= 0; j < indentLevel; j++) {
            writer.print(" ");
        }
        String attributeText= attribute.getText();
        writer.println(attributeText + " => " + entityInfo.getText() + ":");
        
        // An AppOID is opened with its own projection, an IAppEntity is logged directly, and any
        // other value type writes a diagnostic to standard error and is not logged.
        if (value instanceof AppOID) {
            AppOID entityOid= (AppOID) value;
            logAllLoggableAttributes(writer, indentLevel + 4, parentEntityOid, followNLink, level - 1, haa, entityOid);
        } else
        if (value instanceof IAppEntity) {
            IAppEntity entity= (IAppEntity) value;
            logAllLoggableAttributes(writer, indentLevel + 4, parentEntityOid, followNLink, level - 1, haa, entity);
        } else {
            System.err.println("### " + attributeText + " ISA " + value.getClass().getName());
        }
    }
    private boolean attributeIs1Reference(AppAttributeInfo attribute) {
        // A 1-reference must be shown in the field selector, be neither an aggregation nor
        // computed, and carry system type 372965377L.
        if (! attribute.isShowInFieldSelector()) return false;
        if (attribute.isAggregation()) return false;
        if (attribute.isComputed()) return false;
        long systemType = attribute.getSystemType();
        if (systemType != 372965377L) return false;
        return true;
    }

    /**
     * Logs the referenced set through the set-level method one level lower, so its count header,
     * row headers and attributes appear four spaces under the "attribute => entity:" line.
     */
    private void followNReference(PrintWriter writer, int indentLevel, AppOID parentEntityOid, boolean followNLink, int level, IAppEntitySet entityTempl, AppAttributeInfo attribute) {
        AppEntityInfo entityInfo= attribute.getEntityToInfo();
        if (entityInfo.isUsedInDesigner()) return;

        HomeAndAttributes haa= getHomeAndAttributes(entityInfo);

        for (int j= 0; j < indentLevel; j++) {
            writer.print(" ");
        }
        String attributeText= attribute.getText();
        writer.println(attributeText + " => " + entityInfo.getText() + ":");
        
        logAllLoggableAttributes(writer, indentLevel + 4, parentEntityOid, followNLink, level - 1, entityTempl, haa );
    }
    private boolean attributeIsNReference(AppAttributeInfo attribute) {
        // An N-reference only has to be non-computed with system type 372965378L; field-selector
        // visibility and aggregation are not checked here.
        if (attribute.isComputed()) return false;
        long systemType = attribute.getSystemType();
        if (systemType != 372965378L) return false;
        return true;
    }

    //----------------------------------------------------------------------------
    private class HomeAndAttributes {
        /**
         * Key of the cache entry: the entity type OID as a long.
         */
        long entityOidValue;
        AppEntityHome entityHome;
        AppEntityInfo entityInfo;
        AppAttributeInfo[] entityAttributes;
        /**
         * Positions in entityAttributes of the ID and search-code attributes, or -1 when the type
         * has none.
         */
        int entityIDIndex;
        int entitySearchCodeIndex;
        String entityText;
    }
    /**
     * Returns the cached metadata for the entity type, building it and storing it on first use;
     * entries are only added, so an instance keeps one entry for each entity type it has touched.
     */
    private HomeAndAttributes getHomeAndAttributes(AppEntityInfo entityInfo) {
        long entityOidValue = entityInfo.getID().longValue();
        Long entityOidLong = new Long(entityOidValue);
        HomeAndAttributes resultHaa = (HomeAndAttributes) cachedHomeAndAttributes.get(entityOidLong);
        if (resultHaa != null) return resultHaa;

        resultHaa= new HomeAndAttributes();
        resultHaa.entityOidValue= entityOidValue;
        resultHaa.entityHome= session.getEntityHome(entityInfo.getID());
        resultHaa.entityInfo= entityInfo;
        resultHaa.entityAttributes= entityInfo.getAttributes();
        resultHaa.entityText= entityInfo.getText();

        resultHaa.entityIDIndex= -1;
        resultHaa.entitySearchCodeIndex= -1;
        // A later attribute of the same system type overwrites the index, so the last match wins.
        for (int i= 0; i < resultHaa.entityAttributes.length; i ++) {
            AppAttributeInfo attribute= resultHaa.entityAttributes[i];

            long systemType= attribute.getSystemType();
            if (systemType == 372965383L) resultHaa.entitySearchCodeIndex= i;
            if (systemType == 372965382L) resultHaa.entityIDIndex= i;
        }

        cachedHomeAndAttributes.put(entityOidLong, resultHaa);
        return resultHaa;
    }

    //----------------------------------------------------------------------------
    private boolean attributeIsLoggable(AppAttributeInfo attribute) {
        // Loggable means visible in the field selector, not computed, of one of three system types
        // and of primitive type 0 to 3; primitive types 4, 5 and any other value are not logged.
        if (! attribute.isShowInFieldSelector()) return false;
        if (attribute.isComputed()) return false;
        long systemType = attribute.getSystemType();
        if (systemType == 372965384L
            ||
            systemType == 372965383L
            ||
            systemType == 372965382L) {
            // The following is a loggable primitive data type...
        } else {
            return false;
        }
        switch (attribute.getPrimitiveType()) {
        case 0 : {
            return true;
        }
        case 1 : {
            return true;
        }
        case 2 : {
            return true;
        }
        case 3 : {
            return true;
        }
        case 4 : {
            return false;
        }
        case 5 : {
            return false;
        }
        default : {
            return false;
        }
        }
    }

    //----------------------------------------------------------------------------
}
