/*
 * Logs into the workflow system as the "system" account, finds the records of one entity type
 * whose atName1 attribute is matched against the pattern "*BU*", and writes their loggable
 * attributes to the test log "log1". main starts the client and passes a new instance to
 * TestDriver.runTest, and run, the RegressionTest entry point, hands off to listBUOrganizations.
 * The steps inside it follow a fixed order: session, TestLogger and entity home, projection, find,
 * and only then the log writer. If the login or the find fails, the error is reported on err and
 * rethrown, so nothing is logged.
 */
package com.hp.ifc.regtest.t7;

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

public class t7 implements RegressionTest
  {
  private static final String    loginAccountName = "system";
  private static final String    loginPassword    = "<password>";
  private static final String    loginServer      = null;
  
  private static final long      atName1  = 735969281L;
  

  /**
   * Must name the same log that openTestLogOutput opens later, "log1".
   */
  public String[]                logNames()  { return new String[]{ "log1" }; }
  
  public static void main( String[] args ) throws Exception
    {
    AppSystem.runAsClient( args );
    t7 obj = new t7();
    new TestDriver().runTest( obj ); 
    System.exit(0);
    }

  public void run( TestDriver td, PrintWriter err ) throws Exception
	{
	listBUOrganizations( td, err );
  }
  
  private void listBUOrganizations( TestDriver td, PrintWriter err ) throws Exception
	{
	String						testName = getClass().getName();
	int								loggerOption        = 0;
	// One class limit feeds both the projection and the logging call, so the attributes fetched
	// and the attributes written stay in step.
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
	  // loginServer is null, so this line prints Server: "null".
	  err.println("   Server: "+'"'+ loginServer      +'"');
	  err.flush();
	  throw e;
	  }
	
	TestLogger tl = new TestLogger( session );

	AppEntityHome entityHome = session.getEntityHome(555155488L);
	AppEntityInfo ent = entityHome.getEntityInfo();

	AppWhere where = new AppWhere();
	AppCriterium criterium = new AppCriterium();
	criterium.setCriteriumOperator(8);
	criterium.putValue(atName1, "*BU*");
	where.putValue(1, criterium);
	IAppEntitySet iAppEntitySet;
	AppAttributeSelection attsel = new AppAttributeSelection();
	// The projection is filled before find, so the returned set carries the attributes the logger
	// will write.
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
  
}
