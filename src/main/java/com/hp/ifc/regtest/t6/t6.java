/*
 * Queries one entity interface for entries whose first-name attribute equals the literal "Martin"
 * and logs them to "log1". main starts the client runtime and runs a new instance through
 * TestDriver, whose call to run reaches listLoadProblems. The steps have a required order: login,
 * then entity home and info, then criteria and a projection filled by TestLogger, then find, and
 * only then opening and writing the log. A failure at login or find is written to err and
 * rethrown; log1 is closed in a finally block once opened.
 */
package com.hp.ifc.regtest.t6;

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
 * Searches for entries with a first name of Martin
 */
public class t6 implements RegressionTest
{				  
   // Account used by the regression test drivers on the default installation
   private static final String loginAccountName = "system";
   private static final String loginPassword = "servicedesk";
   private static final String loginServer = null;
   private static final long atFirstName = 71210L;

   /**
    * "log1" here matches the name given to openTestLogOutput, so the driver's list covers the one
    * log written.
    */
   public String[] logNames() {
      return new String[] {"log1"};
   }

   public static void main(String [] args) throws Exception
   {				  
      // The client runtime is set up from the arguments before the driver runs; System.exit(0)
      // runs only when runTest completes without an exception.
      AppSystem.runAsClient(args);
      new TestDriver().runTest(new t6());
      System.exit(0);
   }	
  
  
  private void listLoadProblems(TestDriver driver, PrintWriter err) throws Exception {
    final String testClassName = this.getClass().getName();

    AppApplAccount myLoginAccount = new AppApplAccount();
    myLoginAccount.setApplAccountName(loginAccountName);
    myLoginAccount.setApplPassword(loginPassword);
    myLoginAccount.setApplServer(loginServer);

    AppSession session;
    try {
      // On a login failure the account and server are printed to err (a null server shows as
      // "null") and the exception is rethrown, so later steps never run without a session.
      session = AppWorkflowManager.begin(true, myLoginAccount, 0); 
    } catch (Exception e){
      err.println("Test \"" + testClassName + "\" Failed to log in: " + e.toString());
      err.println("   Account: \"" + loginAccountName + "\"" );
      err.println("   Server: \"" + loginServer + "\"");
      err.flush();
      throw e;
    }

    TestLogger logger = new TestLogger(session);

    // Entity interface id to search
    long intfcID = 555155484L;
    // The home returned for this interface id serves the find call, and its entity info is shared
    // by the projection and the logger.
    AppEntityHome entityHome = session.getEntityHome(intfcID);
    AppEntityInfo intfcInfo = entityHome.getEntityInfo();
    
  	// Select the attributes to be returned in the query. 		   
    AppAttributeSelection attr = new AppAttributeSelection();    

    // Specify the criteria for the query
    AppWhere where = new AppWhere();
    AppCriterium criterium_firstName = new AppCriterium();
    // Unlike the description searches, this criterion uses the first-name attribute and a value
    // with no wildcard characters; it is stored under key 1 of the where clause.
    criterium_firstName.setCriteriumOperator(0);
    criterium_firstName.putValue(atFirstName, "Martin");
    where.putValue(1, criterium_firstName); 
    
    // Specify the neighbors to return
    int nbrNeighbors = 3;
    // The walk starts at depth 0, and the limit nbrNeighbors (3) is the same value passed to the
    // projection builder above the query.
    int curNbrNeighbors = 0;

    // attr starts empty, so only the attributes added here are selected by find.
    logger.addLoggableAttributesToProjection(attr, nbrNeighbors, intfcInfo);
    
    // retrieve the desired object(s)    
    IAppEntitySet entitySet;
    
    try {
      // If find throws, the stack trace and a message naming the test go to err and the exception
      // is rethrown before any log is opened.
      entitySet = entityHome.find(attr, where);
    } catch (Exception ex) {
      ex.printStackTrace(err);
       err.flush();
       err.println("Test \"" + testClassName + "\" find() " + ex.toString());
      throw ex;
    }
    
    PrintWriter log1 = driver.openTestLogOutput(this, "log1");
    // Starts at neighbor depth 0 and descends to nbrNeighbors; log1 is closed afterward, even
    // if logging throws.
    try {
      logger.logAllLoggableAttributes(log1, curNbrNeighbors, nbrNeighbors, entitySet, intfcInfo);
    }
    finally {
      log1.close();
    }
    // err is flushed at the end so messages from earlier steps are written out before control
    // returns to the driver.
    err.flush();
  }
  
  public void run(TestDriver td, PrintWriter err)  throws Exception { 
    listLoadProblems(td, err);
  }
  
}
