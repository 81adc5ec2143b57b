/*
 * Checks the text that TestLogger writes for rows read through a live workflow session. Each test
 * finds the rows of one entity whose attribute holds one value, lets the logger choose what to
 * select for a depth, and compares the whole log with an expected text. The tests vary the depth,
 * whether selection recurses into relations, and whether inverse relations are followed
 * (followNLink). The session and logger are instance fields, so JUnit's default per-method
 * lifecycle builds a fresh pair for each test.
 */
package com.hp.ifc.regtest.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;
import com.hp.ifc.wf.IAppEntitySet;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class TestLoggerTest {
    private final AppSession session = AppWorkflowManager.begin(true, new AppApplAccount(), 0);
    /**
     * The logger is built on the same session that the helper queries, so any row it opens while
     * logging comes through that session.
     */
    private final TestLogger logger = new TestLogger(session);

    /**
     * Finds the rows of entity whose attribute matches value with operator 0, selected for level, and logs them.
     */
    private String log(long entity, long attribute, String value, int level, boolean recurse, boolean followNLink) {
        AppEntityHome home = session.getEntityHome(entity);
        AppEntityInfo info = home.getEntityInfo();
        // The where clause holds a single criterium, stored under key 1, that compares one
        // attribute ID with the given string.
        AppCriterium criterium = new AppCriterium();
        criterium.setCriteriumOperator(0);
        criterium.putValue(attribute, value);
        AppWhere where = new AppWhere();
        where.putValue(1, criterium);
        AppAttributeSelection projection = new AppAttributeSelection();
        // This must run before find, because find reads the projection; the set then carries the
        // attributes that the logger prints later.
        logger.addLoggableAttributesToProjection(projection, level, recurse, followNLink, info);
        IAppEntitySet set = home.find(projection, where);
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        // The nesting starts at 0. The same level and followNLink are passed as to the projection,
        // so the logger prints what was selected.
        logger.logAllLoggableAttributes(pw, 0, followNLink, level, set, info);
        pw.close();
        // Dropping carriage returns lets the expected texts, which use only \n, match whatever
        // line separator the writer emitted.
        return out.toString().replace("\r", "");
    }

    @Test
    void depthZeroLogsTheRowsByKeyWithoutRelations() {
        // "Martin" matches two persons, so the header counts 2 and the rows are indexed 0 and 1,
        // each keyed by its ID. At depth 0 no relation lines appear. The test expects row 103 to
        // have no birth-date line.
        assertEquals("2* Person:\n"
                + "Person[0] \"101\":\n"
                + "    ID: 101\n    Search code: JANSEN, MARTIN\n    First name: Martin\n    Last name: Jansen\n"
                + "    Birth date: 1968-04-12\n"
                + "Person[1] \"103\":\n"
                + "    ID: 103\n    Search code: DE VRIES, MARTIN\n    First name: Martin\n    Last name: de Vries\n",
                log(555155484L, 71210L, "Martin", 0, false, false));
    }

    @Test
    void depthTwoNestsRelatedRowsOpenedOrAlreadyLoaded() {
        // At depth 2 the agreement's Customer relation nests the organization four spaces deeper.
        // The organization's Support workgroup nests four more, and the workgroup at that depth
        // prints no relations of its own.
        String expected = "1* Service level agreement:\n"
                + "Service level agreement[0] \"502\":\n"
                + "    ID: 502\n    Search code: SILVER HOSTING\n    Name: Silver hosting\n"
                + "    Customer => Organization:\n"
                + "        ID: 201\n        Search code: FINANCE BU\n        Name: Finance BU\n        Customer: true\n"
                + "        Support workgroup => Workgroup:\n"
                + "            ID: 302\n            Search code: ORACLE\n            Name: Oracle Specialists\n"
                + "    Start date: 2020-07-01\n";
        // Relations selected plainly come back as OIDs that the logger opens; with sub-selections, as loaded rows.
        assertEquals(expected, log(281478453133419L, 281478432555121L, "Silver hosting", 2, false, false));
        assertEquals(expected, log(281478453133419L, 281478432555121L, "Silver hosting", 2, true, false));
    }

    @Test
    void followNLinkLogsTheRowsOfAnInverseRelation() {
        // At level 1 with followNLink, the inverse Persons relation logs a nested set with its own
        // "2*" header and row indexes. The to-one Support workgroup nests its fields directly,
        // without a header.
        assertEquals("1* Organization:\n"
                + "Organization[0] \"203\":\n"
                + "    ID: 203\n    Search code: BU LOGISTICS\n    Name: BU Logistics\n    Customer: true\n"
                + "    Persons => Person:\n"
                + "        2* Person:\n"
                + "        Person[0] \"102\":\n"
                + "            ID: 102\n            Search code: BOS, MARTINA\n            First name: Martina\n"
                + "            Last name: Bos\n            Birth date: 1975-09-30\n"
                + "        Person[1] \"106\":\n"
                + "            ID: 106\n            Search code: MARTIN, LUCAS\n            First name: Lucas\n"
                + "            Last name: Martin\n            Birth date: 1987-11-02\n"
                + "    Support workgroup => Workgroup:\n"
                + "        ID: 301\n        Search code: NETWORK\n        Name: Network Specialists\n",
                log(555155488L, 735969281L, "BU Logistics", 1, false, true));
    }

    @Test
    void followNLinkLogsTheInverseRelationOfARowOpenedByItsOid() {
        // Here the inverse Persons set of the nested customer is still followed at level 2. The
        // set has its own "1*" header, one indent below the customer's fields.
        String expected = "1* Service level agreement:\n"
                + "Service level agreement[0] \"502\":\n"
                + "    ID: 502\n    Search code: SILVER HOSTING\n    Name: Silver hosting\n"
                + "    Customer => Organization:\n"
                + "        ID: 201\n        Search code: FINANCE BU\n        Name: Finance BU\n        Customer: true\n"
                + "        Persons => Person:\n"
                + "            1* Person:\n"
                + "            Person[0] \"101\":\n"
                + "                ID: 101\n                Search code: JANSEN, MARTIN\n                First name: Martin\n"
                + "                Last name: Jansen\n                Birth date: 1968-04-12\n"
                + "        Support workgroup => Workgroup:\n"
                + "            ID: 302\n            Search code: ORACLE\n            Name: Oracle Specialists\n"
                + "    Start date: 2020-07-01\n";
        // The customer comes back as an OID that the logger opens, then as a loaded row: both log its persons.
        assertEquals(expected, log(281478453133419L, 281478432555121L, "Silver hosting", 2, false, true));
        assertEquals(expected, log(281478453133419L, 281478432555121L, "Silver hosting", 2, true, true));
    }

    @Test
    void rowsOfAnInverseRelationFollowTheirOwnRelationsBelowLevelTwo() {
        // Each member in the inverse Members set still logs its to-one Organization one level
        // deeper. That organization shows no relations of its own: neither Persons nor Support
        // workgroup appears.
        assertEquals("1* Workgroup:\n"
                + "Workgroup[0] \"304\":\n"
                + "    ID: 304\n    Search code: FACILITIES\n    Name: Facilities\n"
                + "    Members => Person:\n"
                + "        1* Person:\n"
                + "        Person[0] \"106\":\n"
                + "            ID: 106\n            Search code: MARTIN, LUCAS\n            First name: Lucas\n"
                + "            Last name: Martin\n            Birth date: 1987-11-02\n"
                + "            Organization => Organization:\n"
                + "                ID: 203\n                Search code: BU LOGISTICS\n                Name: BU Logistics\n"
                + "                Customer: true\n",
                log(555679840L, 694878211L, "Facilities", 2, false, true));
    }
}
