/* Stand-in for the host platform's file helpers, on java.io.File and java.nio.file. */
package com.hp.ifc.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AppFile
{
  /**
   * Returns the path ending in the file separator, adding one when it has none.
   */
  public static String addSeparator( String path )
  {
    return path.endsWith( File.separator ) ? path : path + File.separator;
  }

  public static boolean exists( String path )
  {
    return new File( path ).exists();
  }

  /**
   * Renames the file; an existing file of the new name is not replaced.
   */
  public static void rename( String oldPath, String newPath ) throws IOException
  {
    Files.move( Paths.get( oldPath ), Paths.get( newPath ) );
  }
}
