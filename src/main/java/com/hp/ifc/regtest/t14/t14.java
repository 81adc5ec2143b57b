/*
 * Logs in with a fixed system account and runs one find per queryable entity from the object
 * model, passing only if none of them throws. For each entity it logs an "ENTITY[i]" line to
 * "log1", then either marks it ABSTACT, DETAIL or NO KEY, or queries it with the primary key set
 * to -1. The projection comes from TestLogger at detail level 1 with an extra true flag. A login
 * or find failure is printed to err and rethrown.
 */
package com.hp.ifc.regtest.t14;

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
public class t14 implements RegressionTest {

	private static final String loginAccountName = "system";

	private static final String loginPassword = "PASSWORD_PLACEHOLDER";

	private static final String loginServer = null;

	private static final long atName = 281478432555121L;

	/**
	 * The name returned here must match the "log1" opened in queryAllEntities.
	 */
	public String[] logNames() {
		final String[] names = new String[1];
		names[0] = "log1";
		return names;
	}

	private void queryAllEntities(final TestDriver theTest, final PrintWriter err) throws Exception {

		final String current_test = this.getClass().getName();

		AppEntityHome entityHome = null;

		final AppApplAccount account = new AppApplAccount();
		account.setApplAccountName(loginAccountName);
		account.setApplPassword(loginPassword);
		account.setApplServer(loginServer);
		AppSession session = null;

		try {
			// The session is required for the logger and every entity home, so a login failure is
			// reported and rethrown at once.
			session = AppWorkflowManager.begin(true, //doTrx,
					account, // loginCredentials,
					0); // app context
		} catch (final Exception e) {
			err.println("Test \"" + current_test + "\" Failed to log in: " + e.toString());
			err.println("   Account: \"" + loginAccountName + "\"");
			err.println("   Server: \"" + loginServer + "\"");
			err.flush();
			throw e;
		}

		final TestLogger logger = new TestLogger(session);
		final java.io.PrintWriter log1 = theTest.openTestLogOutput(this, "log1");

		final AppEntityInfo[] list = AppObjectModel.getAllEntities();

		for (int i = 0; i < list.length; i++) {

			final AppEntityInfo ent = list[i];
			// The entity home is looked up for each entity, even for those that are only logged.
			entityHome = session.getEntityHome(ent.getID());

			final String n = ent.getText();
			final AppWhere where = new AppWhere();
			final AppOID ID = ent.getPrimaryKeyID();
			// Level 1 is the detail level handed to the logger for each projection.
			final int attLevel = 1;
			log1.println("ENTITY[" + i + "]:\"" + n + "\" ...");

			// Abstract is tested before detail-only and before the key check, so each entity lands
			// in exactly one branch.
			if (ent.isAbstract()) {
				log1.println("ENTITY[" + i + "]:\"" + n + "\" ABSTACT");
			}
			else if (ent.isOnlyDetail()) {
				log1.println("ENTITY[" + i + "]:\"" + n + "\" DETAIL");
			}
			else if (ID == null) {
				err.println("ENTITY[" + i + "]:\"" + n + "\" NO KEY");
				log1.println("ENTITY[" + i + "]:\"" + n + "\" NO KEY");
			}
			else {
				// primary key == -1, so the query only exercises the projection
				final AppCriterium Criterium = new AppCriterium();
				Criterium.setCriteriumOperator(0);
				// The criterion maps the primary-key attribute's OID, as a long, to the value -1
				// under operator code 0.
				Criterium.putValue(ID.longValue(), new Long(-1l));
				where.putValue(1, Criterium);
				final AppAttributeSelection projection = new AppAttributeSelection();
				// The true flag is passed through to the logger unchanged.
				logger.addLoggableAttributesToProjection(projection, attLevel, true, ent);

				try {
					// The result is not kept; the test checks only that find completes.
					entityHome.find(projection, where);
				}
				catch (final Exception e) {
					e.printStackTrace(err);
					err.flush();
					err.println("Test \"" + current_test + "\" find() " + e.toString());
					// The first failing find ends the whole sweep.
					throw e;
				}

			}
		}
		// Reached only after all entities are processed successfully.
		log1.close();
		err.flush();
	}   // end queryAllEntities

	public static void main(final String[] args) throws Exception {
		AppSystem.runAsClient(args);
		final t14 theTest = new t14();
		final TestDriver control = new TestDriver();
		control.runTest(theTest);
		// Exits with status 0 after runTest returns normally.
		System.exit(0);
	}

	public void run(final TestDriver theTest, final PrintWriter err) throws Exception {

		queryAllEntities(theTest, err);
	}
}
