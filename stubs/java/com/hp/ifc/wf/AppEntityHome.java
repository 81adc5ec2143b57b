/* Stand-in for the host platform's entity home: finds and opens the rows of one entity of repository.xml. */
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AppEntityHome {
    private final AppEntityInfo entityInfo;

    AppEntityHome(AppEntityInfo entityInfo) {
        this.entityInfo = entityInfo;
    }

    public AppEntityInfo getEntityInfo() {
        return entityInfo;
    }

    /**
     * The rows of this home's entity that meet every criterion of where, with the attributes of projection.
     */
    public IAppEntitySet find(AppAttributeSelection projection, AppWhere where) {
        List<AppOID> ids = new ArrayList<AppOID>();
        for (Map.Entry<AppOID, Map<Long, Object>> row : entityInfo.getRows().entrySet()) {
            if (where == null || where.matches(row.getValue())) {
                ids.add(row.getKey());
            }
        }
        return new EntitySet(entityInfo, ids, projection);
    }

    public IAppEntity open(AppOID entity, AppAttributeSelection projection) {
        if (!entityInfo.getRows().containsKey(entity)) {
            throw new IllegalArgumentException("No " + entityInfo.getText() + " " + entity);
        }
        return new Entity(entityInfo, entity, projection);
    }

    /**
     * A selected value; a relation selected with a sub-selection comes back as the referenced row, opened with it.
     */
    private static Object value(AppEntityInfo info, AppOID entity, AppAttributeSelection projection, long attribute) {
        Map<Long, AppAttributeSelection> selected = projection.getValues();
        if (!selected.containsKey(attribute)) {
            return null;
        }
        Object value = info.getRows().get(entity).get(attribute);
        AppAttributeSelection sub = selected.get(attribute);
        if (value instanceof AppOID && sub != null) {
            AppEntityInfo target = AppObjectModel.getAttributeInfo(new AppOID(attribute)).getEntityToInfo();
            return new AppEntityHome(target).open((AppOID) value, sub);
        }
        return value;
    }

    private static class EntitySet implements IAppEntitySet {
        private final AppEntityInfo info;
        private final List<AppOID> ids;
        private final AppAttributeSelection projection;

        EntitySet(AppEntityInfo info, List<AppOID> ids, AppAttributeSelection projection) {
            this.info = info;
            this.ids = ids;
            this.projection = projection;
        }

        public AppOID[] getIdList() {
            return ids.toArray(new AppOID[0]);
        }

        public Object getAttributeValue(AppOID entity, long attribute) {
            return value(info, entity, projection, attribute);
        }

        public int getPrimaryKeyColumnNr() {
            AppOID key = info.getPrimaryKeyID();
            return key == null ? -1 : new ArrayList<Long>(projection.getValues().keySet()).indexOf(key.longValue());
        }

        public void setSort(int column) {
            long attribute = new ArrayList<Long>(projection.getValues().keySet()).get(column);
            Comparator<Object> order = Comparator.nullsFirst((a, b) -> ((Comparable) a).compareTo(b));
            ids.sort(Comparator.comparing(id -> info.getRows().get(id).get(attribute), order));
        }
    }

    private static class Entity implements IAppEntity {
        private final AppEntityInfo info;
        private final AppOID id;
        private final AppAttributeSelection projection;

        Entity(AppEntityInfo info, AppOID id, AppAttributeSelection projection) {
            this.info = info;
            this.id = id;
            this.projection = projection;
        }

        public Object getValue(long attribute) {
            return value(info, id, projection, attribute);
        }

        /**
         * For an inverse relation: the target entity's rows whose relation-to-parent attribute holds this row's OID.
         */
        public IAppEntitySet getValueAsSet(long attribute) {
            if (!projection.getValues().containsKey(attribute)) {
                return null;
            }
            AppAttributeInfo inverse = AppObjectModel.getAttributeInfo(new AppOID(attribute));
            AppAttributeSelection sub = projection.getValues().get(attribute);
            if (sub == null) {
                sub = new AppAttributeSelection();
                AppAttributeInfo[] all = inverse.getEntityToInfo().getAttributes();
                for (int i = 0; i < all.length; i++) {
                    sub.putValue(all[i].getID().longValue());
                }
            }
            AppCriterium criterium = new AppCriterium();
            criterium.setCriteriumOperator(0);
            criterium.putValue(inverse.getRelationToParent().longValue(), id);
            AppWhere where = new AppWhere();
            where.putValue(1, criterium);
            return new AppEntityHome(inverse.getEntityToInfo()).find(sub, where);
        }
    }
}
