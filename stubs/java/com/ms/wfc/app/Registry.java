/* Replacement for the windowing toolkit's registry hives, on java.util.prefs: the system root and the user root. */
package com.ms.wfc.app;

public class Registry
{
  public static final RegistryKey LOCAL_MACHINE = new RegistryKey( true );
  public static final RegistryKey CURRENT_USER = new RegistryKey( false );
}
