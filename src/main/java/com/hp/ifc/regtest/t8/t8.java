/*
 * Logs into the workflow system as the "system" account, finds the records of one entity type
 * whose atName attribute is matched against the pattern "*Specialists*", and writes their loggable
 * attributes to the test log "log1". main starts the client and passes a new instance to
 * TestDriver.runTest, and run, the RegressionTest entry point, hands off to
 * listSpecialistsWorkgroups. The session has to exist before the TestLogger and the entity home
 * are made. The projection has to be built before find, and the log is opened only after find
 * returns. A failed login or find is written to err and rethrown, which skips the rest of the
 * test.
 */
package com.hp.ifc.regtest.t8;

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

public class t8 implements RegressionTest
{
	//Variables
  
	private static final String    loginAccountName = "system";
	private static final String    loginPassword    = "<password>";
	/**
	 * A null server is kept as is; in the login error message it shows as "null".
	 */
	private static final String    loginServer      = null;
  
	private static final long   atName = 694878211L;

	//Methods
	public String[]                logNames()  { return new String[]{ "log1" }; }
  
	public static void main( String[] args ) throws Exception
	{
		AppSystem.runAsClient( args );
		t8 obj = new t8();
		new TestDriver().runTest( obj ); 
		System.exit(0);
	}

	public void run( TestDriver td, PrintWriter err ) throws Exception
	{
		listSpecialistsWorkgroups( td, err );
	}
  
	private void listSpecialistsWorkgroups( TestDriver td, PrintWriter err ) throws Exception
	{	
		String						testName = getClass().getName();
		int								loggerOption        = 0;
		// Passed to both the projection and the logging call; with 4, they both work to the same
		// class limit.
		int								loggerMaxClass      = 4;
		AppApplAccount				applAccount;

		AppSession session;
	
		applAccount = new AppApplAccount();
		applAccount.setApplAccountName(     loginAccountName );
		applAccount.setApplPassword(        loginPassword    );
		applAccount.setApplServer(          loginServer      );
		try
		{
			session = AppWorkflowManager.begin(true, applAccount, 0);
		}
		catch( Exception e )
		{
			err.println("Test "+'"'+testName+'"'+ " Failed to log in: "+e.toString() );
			err.println("   Account: "+'"'+ loginAccountName +'"');
			err.println("   Server: "+'"'+ loginServer      +'"');
			err.flush();
			// Rethrowing stops the test before any entity query, so a login failure never produces
			// a partial log.
			throw e;
		}
	
		TestLogger tl = new TestLogger( session );

		AppEntityHome entityHome = session.getEntityHome(555679840L);
		AppEntityInfo ent = entityHome.getEntityInfo();

		AppWhere where = new AppWhere();
		AppCriterium criterium = new AppCriterium();
		criterium.setCriteriumOperator(8);
		criterium.putValue(atName, "*Specialists*");
		where.putValue(1, criterium);
			
		IAppEntitySet iAppEntitySet;
		
		//Create a attribute selection variable for the logger
		AppAttributeSelection attsel = new AppAttributeSelection();
			
		//Add all the loggable attributes to the projection 
		tl.addLoggableAttributesToProjection(attsel, loggerMaxClass, ent);
		
		//Now everything is ready to make a find call.
		try	
		{
			iAppEntitySet = entityHome.find(attsel, where);
		}
		catch ( Exception e) 
		{
			e.printStackTrace(err);
			err.flush();
			err.println("Test "+'"'+ testName +'"'+" find() "+e.toString() );
			throw e;
		}

		//Output the result to the open log file
		PrintWriter out = td.openTestLogOutput( this, "log1" );
		
		//use the TestLogger utility here:
		try {
			// Writes the matched records through the same class limit and entity info that built
			// the projection.
			tl.logAllLoggableAttributes(out, loggerOption, loggerMaxClass, iAppEntitySet, ent);
		}
		finally {
			// Closing in finally releases the log writer even when logging throws.
			out.close();
		}
		err.flush();
	}
}
