package com.hp.ifc.regtest.regtest;

import com.hp.ifc.regtest.driver.TestDriver;

import java.io.PrintWriter;

/**
 * A regression test run by TestDriver.
 */
public interface RegressionTest
{
  /**
   * Return an array of the names of the log files that are generated
   * when running this test.
   */
  public String [] logNames();

  /*
   * This method runs the test. Error messages and exceptions should be logged
   * to 'errorOut'. The 'logName' string passed to openTestLogOutput() should
   * match one of the names returned by logNames().
   *
   * @param driver   Is the driver calling the test, useful for generating 
   *                 distinct test results files using openTestLogOutput(). 
   * @param errorOut Print writer receiving error messages.
   * @throws java.lang.Exception An error occured while executing test code.
   */
  public void run(TestDriver driver, PrintWriter errorOut) throws Exception;
}
