/*
 * Logs into the workflow system as the "system" account, finds the records of one entity type
 * whose atDescription attribute is matched against the pattern "*Upgrade*", and writes their
 * loggable attributes to the test log "log1". main starts the client and passes a new instance to
 * TestDriver.runTest. run, placed after listLoadProblems, only calls it. The work follows a fixed
 * order: session, TestLogger and entity home, projection, find, then the log writer. A failed
 * login or find is reported on err and rethrown.
 */
package com.hp.ifc.regtest.t9;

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

public class t9 implements RegressionTest
  {
  private static final String    loginAccountName = "system";
  private static final String    loginPassword    = "<password>";
  private static final String    loginServer      = null;
  
private static final long      atDescription  = 556335107L;

  
  /**
   * Must name the same log that openTestLogOutput opens later, "log1".
   */
  public String[]                logNames()  { return new String[]{ "log1" }; }
  
  public static void main( String[] args ) throws Exception
    {
    AppSystem.runAsClient( args );
    t9 obj = new t9();
    new TestDriver().runTest( obj ); 
    System.exit(0);
    }

private void listLoadProblems( TestDriver td, PrintWriter err ) throws Exception

{
	String						testName = getClass().getName();
	int								loggerOption        = 0;
	// Passed to both the projection and the logging call, so the two use one class limit.
	int								loggerMaxClass      = 3;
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
	  // loginServer is null, so this prints Server: "null".
	  err.println("   Server: "+'"'+ loginServer      +'"');
	  err.flush();
	  throw e;
	  }
	
	TestLogger tl = new TestLogger( session );

	AppEntityHome entityHome = session.getEntityHome(724041768L);
	AppEntityInfo ent = entityHome.getEntityInfo();

	AppWhere where = new AppWhere();
	AppCriterium criterium = new AppCriterium();
	criterium.setCriteriumOperator(8);
	criterium.putValue(atDescription,"*Upgrade*");
	where.putValue(1, criterium);
	IAppEntitySet iAppEntitySet;
	AppAttributeSelection attsel = new AppAttributeSelection();
	// The projection is filled before find, so the returned set holds the attributes the logger
	// writes.
	tl.addLoggableAttributesToProjection(attsel, loggerMaxClass, ent);
	try	{
		iAppEntitySet = entityHome.find(attsel, where);

		}
	catch ( Exception e) {
		e.printStackTrace(err);
		err.flush();
		err.println("Test "+'"'+ testName +'"'+" find() "+e.toString() );
		throw e;
		}

	PrintWriter out = td.openTestLogOutput( this, "log1" );
	try {
		tl.logAllLoggableAttributes(out, loggerOption, loggerMaxClass, iAppEntitySet, ent);
	}
	finally {
		// Closing in finally releases the log writer even when logging throws.
		out.close();
	}
	err.flush();
  }
  
  public void run( TestDriver td, PrintWriter err ) throws Exception
  {
	listLoadProblems( td, err );
  }
  }
