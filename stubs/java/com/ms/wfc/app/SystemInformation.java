/* Replacement for the windowing toolkit's system information: the special folders, from the JDK's system properties. */
package com.ms.wfc.app;

public class SystemInformation
{
  /**
   * Folder 1 is the user's application-data folder, here the user's home folder; there are no others.
   */
  public static String getSpecialFolderPath( int folder )
  {
    if( folder != 1 )
      throw new IllegalArgumentException( "Unknown special folder: " + folder );
    return System.getProperty( "user.home" );
  }
}
