/*
 * Logs in, runs one find on a single entity selected by a fixed numeric ID, keeping rows whose
 * description attribute matches the pattern "*mail*", and writes the loggable attributes of the
 * result to "log1". The same detail level, 2, is given to TestLogger both when building the
 * projection and when logging. The test passes when login and the query succeed; either failure is
 * printed to err and rethrown.
 */
package com.hp.ifc.regtest.t2;

import com.hp.ifc.regtest.driver.TestDriver;
import com.hp.ifc.regtest.driver.TestLogger;
import com.hp.ifc.regtest.regtest.RegressionTest;
import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;
import com.hp.ifc.wf.IAppEntitySet;

import java.io.PrintWriter;

/**
 * This test will succeed if all the find statements complete successfully.
 */
public class t2 implements RegressionTest {

    private static final String loginAccountName =
            "system";

    private static final String loginPassword =
            "PASSWORD_PLACEHOLDER";

    private static final String loginServer = null;

    // ServiceCall
    private static final long atID = 749535233L;
    private static final long atDescription = 556335107L;

    /**
     * The returned name must match the "log1" opened after the query.
     */
    @Override
    public String[] logNames() {
        String[] names = new String[1];

        names[0] = "log1";

        return names;
    }

    public static void main(String[] args)
            throws Exception {
        AppSystem.runAsClient(args);
        t2 theTest = new t2();
        TestDriver control = new TestDriver();
        control.runTest(theTest);
        System.exit(0);
    }

    /**
     * The steps run in a fixed order: log in, build the query, run find, and only then open and
     * fill the log.
     */
    private void listMailServiceCalls(TestDriver theTest,
                                      PrintWriter err)
            throws Exception {

        String current_test = this.getClass().getName();

        AppEntityHome entityHome;

        // Level 2 is used both for the projection and for logging the result.
        int attLevel = 2;

        AppApplAccount account = new AppApplAccount();
        account.setApplAccountName(loginAccountName);
        account.setApplPassword(loginPassword);
        account.setApplServer(loginServer);
        AppSession session = null;

        try {
            // Without a session nothing else can run, so a login error is printed with the account
            // and server names and rethrown.
            session = AppWorkflowManager.begin(true, //doTrx,
                    account, // loginCredentials,
                    0); // app context
        } catch (Exception e) {
            err.println("Test \"" + current_test +
                    "\" Failed to log in: " + e.toString());
            err.println("   Account: \"" + loginAccountName + "\"");
            err.println("   Server: \"" + loginServer + "\"");
            err.flush();
            throw e;
        }


        TestLogger logger = new TestLogger(session);
        // The entity is fixed by this numeric ID, and its info drives the projection and the
        // logging.
        entityHome = session.getEntityHome(563019801L);
        AppEntityInfo ent = entityHome.getEntityInfo();

        // description matches "*mail*"
        AppWhere where = new AppWhere();
        AppCriterium criterium = new AppCriterium();
        // Operator code 8 with the pattern "*mail*" is applied to the description attribute.
        criterium.setCriteriumOperator(8);
        criterium.putValue(atDescription, "*mail*");
        where.putValue(1, criterium);
        IAppEntitySet result = null;
        AppAttributeSelection projection = new AppAttributeSelection();
        // The projection is built from the entity's loggable attributes at attLevel.
        logger.addLoggableAttributesToProjection(projection,
                attLevel, ent);

        try {
            // A find failure is printed to err and rethrown before log1 is opened, so a failed
            // query writes no log.
            result = entityHome.find(projection, where);
        } catch (Exception e) {
            err.println("Test \"" + current_test +
                    "\" find() " + e.toString());
            throw e;
        }

        PrintWriter log1 = theTest.openTestLogOutput(this, "log1");
        try {
            // Logging starts at level 0 and uses the same detail level as the projection.
            logger.logAllLoggableAttributes(log1,  //PrintWriter out,
                    0,    // int level,
                    attLevel,     // detail level
                    result,  // IAppEntitySet entitySet,
                    ent);
        }
        finally {
            // The finally block closes log1 even when logging throws.
            log1.close();
        }
        // err is flushed only on the success path.
        err.flush();
    }   // end listMailServiceCalls


    @Override
    public void run(TestDriver theTest, PrintWriter err)
            throws Exception {
        // run does nothing but delegate to listMailServiceCalls.
        listMailServiceCalls(theTest, err);
    }
}
