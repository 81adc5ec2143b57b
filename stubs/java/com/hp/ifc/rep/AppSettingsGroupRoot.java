/* Stand-in for the host platform's settings tree: its root group, written as the settings element. */
package com.hp.ifc.rep;

public class AppSettingsGroupRoot extends AppSettingsGroup
{
  public AppSettingsGroupRoot()
  {
    super( null );
  }
}
