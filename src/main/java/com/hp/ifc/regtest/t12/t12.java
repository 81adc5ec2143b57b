/*
 * Logs in as a fixed account, searches one entity home for entities whose name attribute matches
 * "S*", and records their loggable attributes in "log1". The run method calls listSSlas. That
 * method opens a session, builds a where clause with one criterion, lets TestLogger add the
 * attributes to project, runs find, and passes the result back to TestLogger for output. Any
 * exception from login or find is written to errOut and rethrown.
 */
package com.hp.ifc.regtest.t12;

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

public class t12 implements RegressionTest
{
  private static final String loginAccountName = 
    "system";
  private static final String loginPassword =
    "<password>";
  private static final String loginServer =
    null;

  /**
   * The attribute ID that keys the name criterion.
   */
  private static final  long  atName = 281478432555121L;

  private void listSSlas(TestDriver driver, PrintWriter errOut ) 
  throws Exception
  {
    String testName = getClass().getName();
    PrintWriter testOut = null;
    // The limit of 3 is given to both TestLogger calls. Logging also receives maxAttributes of 0.
    int limit = 3;
    int maxAttributes = 0;
    AppWhere where = null;
	AppEntityHome ciHome;
    AppEntityInfo ciInfo;
    IAppEntitySet ciSet = null;
    AppAttributeSelection projection = null;
    AppSession session;

    AppApplAccount account = new AppApplAccount();
    account.setApplAccountName(loginAccountName);
    account.setApplPassword(loginPassword); 
    account.setApplServer(loginServer);
    try {	
      	// A failed login reports the account and server on errOut, then rethrows, so no query
      	// runs.
      	session = AppWorkflowManager.begin(true, account, 0);
    }
    catch(Exception exc) {
      errOut.println( "Test \"" + testName + "\" Failed to log in: " + 
                      exc.toString() );
      errOut.println( "   Account: \"" + loginAccountName + "\"" );  
      errOut.println( "   Server: \"" + loginServer + "\"" );
      errOut.flush();
      throw exc;
    }

    TestLogger logger = new TestLogger(session);
	                         
	ciHome = session.getEntityHome(281478453133419L); // Get the entity home
											
	ciInfo = ciHome.getEntityInfo();

	// Select the entities whose name matches "S*".
    where = new AppWhere();	   
	// Operator 25 is applied to atName, and the criterion is stored as entry 1 of the where
	// clause.
	AppCriterium crit = new AppCriterium();
	crit.setCriteriumOperator(25);
	crit.putValue( atName, "S*" );
	where.putValue(1, crit);
	
	projection = new AppAttributeSelection();
	logger.addLoggableAttributesToProjection(projection,limit,ciInfo);
		    	
    try {
   		ciSet = ciHome.find(projection, where);
    }
    catch (Exception exc) {
      	// The stack trace is printed and flushed before the summary line.
      	exc.printStackTrace( errOut );
      	errOut.flush();
      	errOut.println( "Test \"" + testName + "\" find() " + exc.toString() );
      	throw exc;
    }

    // The name must be one returned by logNames. Closing in finally releases the log even when
    // logging fails.
    testOut = driver.openTestLogOutput(this, "log1" );
    try {
      logger.logAllLoggableAttributes( testOut, 
                                       maxAttributes, 
                                       limit, 
                                       ciSet, 
                                       ciInfo );
    }
    finally {
      testOut.close();
    }

    errOut.flush();
  }
  
  public String[] logNames() { return new String[] {"log1"}; }

  
  public static void main(String[] args) throws Exception
  {
    // Initialises the client runtime from the arguments before the driver runs the test.
    AppSystem.runAsClient(args);
    
    t12 t = new t12();
    TestDriver driver = new TestDriver();
    driver.runTest(t);
    System.exit(0);
  }

  
  public void run(TestDriver driver, PrintWriter err) throws Exception
  {
  	listSSlas( driver, err );
  }
  
}
