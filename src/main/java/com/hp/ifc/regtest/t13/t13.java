/*
 * Logs in with a fixed system account, then issues one find per queryable entity in the object
 * model, so the test passes only if every such query completes without an exception. run delegates
 * to queryAllEntities, which opens a session, builds a TestLogger on it, opens the driver's "log1"
 * output and walks AppObjectModel.getAllEntities() in order. Abstract, detail-only and keyless
 * entities are only logged. The rest get a find whose where clause pins the primary key to -1 and
 * whose projection holds the loggable attributes at level 0.
 */
package com.hp.ifc.regtest.t13;

import com.hp.ifc.regtest.driver.TestDriver;
import com.hp.ifc.regtest.driver.TestLogger;
import com.hp.ifc.regtest.regtest.RegressionTest;
import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;

import java.io.PrintWriter;

/**
 * This test will succeed if all the find statements complete successfully.
 */
public class t13 implements RegressionTest {

    private static final String loginAccountName =
            "system";

    private static final String loginPassword =
            "PASSWORD_PLACEHOLDER";

    private static final String loginServer = null;

    private static final long atName = 281478432555121L;

    /**
     * The single log name returned here must match the "log1" passed to openTestLogOutput below.
     */
    @Override
    public String[] logNames() {
        String[] names = new String[1];
        names[0] = "log1";
        return names;
    }

    private void queryAllEntities(TestDriver theTest, PrintWriter err)
            throws Exception {

        String current_test = this.getClass().getName();

        AppEntityHome entityHome;

        AppApplAccount account = new AppApplAccount();
        account.setApplAccountName(this.loginAccountName);
        account.setApplPassword(this.loginPassword);
        account.setApplServer(this.loginServer);
        AppSession session = null;

        try {
            // A failed login is printed with the account and server names and rethrown, since
            // every later step needs the session.
            session = AppWorkflowManager.begin(true, //doTrx,
                    account, // loginCredentials,
                    0); // app context
        } catch (Exception e) {
            err.println("Test \"" + current_test +
                    "\" Failed to log in: " + e.toString());
            err.println("   Account: \"" + this.loginAccountName + "\"");
            err.println("   Server: \"" + this.loginServer + "\"");
            err.flush();
            throw e;
        }


        TestLogger logger = new TestLogger(session);
        PrintWriter log1 = theTest.openTestLogOutput(this, "log1");

        AppEntityInfo[] list = AppObjectModel.getAllEntities();

        for (int i = 0; i < list.length; i++) {

            AppEntityInfo ent = list[i];
            // The home is fetched for every entity, including those the branches below only log.
            entityHome = session.getEntityHome(
                    ent.getID());

            String n = ent.getText();
            AppWhere where = new AppWhere();
            AppOID ID = ent.getPrimaryKeyID();
            // Detail level 0 is passed to the logger when building each projection.
            int attLevel = 0;
            log1.println("ENTITY[" + i + "]:\"" + n + "\" ...");

            // The order of checks matters: an abstract entity that also has no key is logged as
            // ABSTACT, not NO KEY, and only keyless concrete, non-detail entities are reported on
            // err.
            if (ent.isAbstract()) {
                log1.println("ENTITY[" + i + "]:\"" + n + "\" ABSTACT");
            } else if (ent.isOnlyDetail()) {
                log1.println("ENTITY[" + i + "]:\"" + n + "\" DETAIL");
            } else if (ID == null) {
                err.println("ENTITY[" + i + "]:\"" + n + "\" NO KEY");
                log1.println("ENTITY[" + i + "]:\"" + n + "\" NO KEY");
            } else {
                // primary key == -1, so the query only exercises the projection
                AppCriterium Criterium = new AppCriterium();
                Criterium.setCriteriumOperator(0);
                // The criterion is keyed by the primary-key attribute's OID taken as a long, with
                // operator code 0 and a Long value of -1.
                Criterium.putValue(ID.longValue(), new Long(-1l));
                where.putValue(1, Criterium);
                AppAttributeSelection projection =
                        new AppAttributeSelection();
                logger.addLoggableAttributesToProjection(projection,
                        attLevel, ent);

                try {
                    // The returned set is discarded; only whether find throws matters.
                    entityHome.find(projection, where);
                } catch (Exception e) {
                    e.printStackTrace(err);
                    err.flush();
                    err.println("Test \"" + current_test +
                            "\" find() " + e.toString());
                    // Rethrowing stops the loop at the first failing entity, so no later entity is
                    // queried.
                    throw e;
                }
            }
        }
        // Reached only when every entity was handled without an exception.
        log1.close();
        err.flush();
    }   // end queryAllEntities

    public static void main(String[] args)
            throws Exception {
        // The client runtime is set up before the test object and driver are created.
        AppSystem.runAsClient(args);
        t13 theTest = new t13();
        TestDriver control = new TestDriver();
        control.runTest(theTest);
        // Exits with status 0 once runTest returns; an exception thrown from main skips this.
        System.exit(0);
    }

    @Override
    public void run(TestDriver theTest, PrintWriter err)
            throws Exception {

        queryAllEntities(theTest, err);
    }
}
