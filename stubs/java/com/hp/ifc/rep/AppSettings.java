/* Stand-in for the host platform's application settings: the name under which it keeps them. */
package com.hp.ifc.rep;

public class AppSettings
{
  /**
   * The name, with no separator in it, under which the settings are kept: below SOFTWARE in the
   * registry, and as a folder in the user's application-data folder.
   */
  public static final String APPL_PATH_ROOT = "IfcTools";
}
