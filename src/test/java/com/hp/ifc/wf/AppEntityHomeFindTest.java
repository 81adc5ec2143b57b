package com.hp.ifc.wf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;

import org.junit.jupiter.api.Test;

class AppEntityHomeFindTest {
    private final AppSession session = AppWorkflowManager.begin(true, new AppApplAccount(), 0);
    private final AppAttributeSelection projection = new AppAttributeSelection();

    private IAppEntitySet find(long entity, long attribute, int operator, String value) {
        AppCriterium criterium = new AppCriterium();
        criterium.setCriteriumOperator(operator);
        criterium.putValue(attribute, value);
        AppWhere where = new AppWhere();
        where.putValue(1, criterium);
        projection.putValue(attribute);
        return session.getEntityHome(entity).find(projection, where);
    }

    private static AppOID[] oids(long... values) {
        AppOID[] result = new AppOID[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = new AppOID(values[i]);
        }
        return result;
    }

    @Test
    void equalsMatchesTheWholeValueOnly() {
        // "Martina" and the person whose last name is Martin are left out.
        assertArrayEquals(oids(10003, 10001), find(555155484L, 71210L, 0, "Martin").getIdList());
    }

    @Test
    void wildcardMatchKeepsCase() {
        // "Bureau Noord" holds "Bu", not "BU".
        assertArrayEquals(oids(20001, 20003), find(555155488L, 735969281L, 8, "*BU*").getIdList());
    }

    @Test
    void wildcardMatchIgnoringCaseIsAnchoredAtTheStart() {
        // "make nightly backups ..." matches; "Remake the network diagrams" does not.
        assertArrayEquals(oids(62001, 62002), find(556859410L, 556335107L, 25, "MAKE*").getIdList());
    }

    @Test
    void anAttributeTheProjectionLeftOutComesBackNull() {
        IAppEntitySet set = find(555155484L, 71210L, 0, "Martin");
        assertEquals("Martin", set.getAttributeValue(new AppOID(10001), 71210L));
        assertNull(set.getAttributeValue(new AppOID(10001), 555155487L));
        assertEquals(-1, set.getPrimaryKeyColumnNr());
    }
}
