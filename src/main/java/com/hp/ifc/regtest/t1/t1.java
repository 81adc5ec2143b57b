/*
 * Logs in as a fixed account, finds the entities of one entity home whose description attribute
 * matches a wildcard pattern, and writes their loggable attributes to the test log "log1". Control
 * flows from main or TestDriver into run and then listMailServiceCalls, which opens a session,
 * builds a one-criterion where clause and a TestLogger projection, calls find, and hands the set
 * back to TestLogger. Login and find failures are reported on errOut and rethrown.
 */
package com.hp.ifc.regtest.t1;

import com.hp.ifc.regtest.driver.TestDriver;
import com.hp.ifc.regtest.driver.TestLogger;
import com.hp.ifc.regtest.regtest.RegressionTest;
import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppAttributeInfo;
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

public class t1 implements RegressionTest
{
  /**
   * A null server is passed through unchanged and appears as "null" in the login failure message.
   */
  private static final String loginAccountName = 
    "system";
  private static final String loginPassword =
    "<password>";
  private static final String loginServer =
    null;

  private static final  long  atID = 749535233L;
  private static final  long  atDescription = 556335107L;

  
  /**
   * Lists "log1", the same name later passed to openTestLogOutput.
   */
  public String[] logNames() { return new String[] {"log1"}; }
  
  public static void main(String[] args) throws Exception
  {
    // Sets up the client runtime from the arguments before any session is opened.
    AppSystem.runAsClient(args);
    
    t1 t = new t1();
    TestDriver driver = new TestDriver();
    driver.runTest(t);
    System.exit(0);
  }

  
  private void listMailServiceCalls( TestDriver driver, PrintWriter errOut ) 
  throws Exception
  {
    String testName = getClass().getName();
    PrintWriter testOut = null;
    int limit = 0;
    int maxAttributes = 0;
    AppWhere where = null;
	AppEntityHome ecHome;
    AppEntityInfo ecInfo;
    IAppEntitySet ecSet = null;
    AppAttributeInfo[] entityCodes = null;
    AppAttributeSelection projection = null;
    AppSession session;

    AppApplAccount account = new AppApplAccount();
    account.setApplAccountName(loginAccountName);
    account.setApplPassword(loginPassword); 
    account.setApplServer(loginServer);
    // On a failed login, prints the account and server but not the password, then rethrows the
    // original exception.
    try {	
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
	                         
	ecHome = session.getEntityHome(563019801L); // Get the entity home
											
	ecInfo = ecHome.getEntityInfo();
    entityCodes = ecInfo.getAttributes();

	// Select the entities whose description matches "*mail*".
    where = new AppWhere();	   
	// The criterion is keyed by the atDescription attribute ID with operator 8, and is stored
	// under key 1 of the where clause that find filters on.
	AppCriterium crit = new AppCriterium();
	crit.setCriteriumOperator(8);
	crit.putValue( atDescription, "*mail*" );
	where.putValue(1, crit);
	
	projection = new AppAttributeSelection();
	// TestLogger fills the projection, so find returns the attributes that
	// logAllLoggableAttributes later writes. Both calls get maxAttributes of 0.
	logger.addLoggableAttributesToProjection(projection,maxAttributes,ecInfo);
		    	
    try {
   		ecSet = ecHome.find(projection, where);
    }
    catch (Exception exc) {
      	errOut.println( "Test \"" + testName + "\" find() " + exc.toString() );
      	throw exc;
    }

    // The log is opened only after find succeeds, and the finally block closes it even if logging
    // throws.
    testOut = driver.openTestLogOutput(this, "log1" );
    try {
      logger.logAllLoggableAttributes( testOut, 
                                       maxAttributes, 
                                       limit, 
                                       ecSet, 
                                       ecInfo );
    }
    finally {
      testOut.close();
    }

    errOut.flush();
  }
  
  public void run(TestDriver driver, PrintWriter err) throws Exception
  {
  	listMailServiceCalls( driver, err );
  }
}
