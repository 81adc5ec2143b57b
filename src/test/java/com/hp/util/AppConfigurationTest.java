/*
 * Checks that AppConfiguration reads a key=value file from a temporary folder: comments, key case,
 * spaces around "=", continued lines, repeated keys, empty values and defaults. It also covers
 * reload, rename, and the global lookup that prefers classes/sd.conf over sd.conf in the product
 * folder. write creates the parent folders, so nested paths such as classes/sd.conf can be
 * written.
 */
package com.hp.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppConfigurationTest
{
  @TempDir
  Path dir;

  private Path write( String name, String... lines ) throws Exception
  {
    Path file = dir.resolve( name );
    Files.createDirectories( file.getParent() );
    Files.write( file, List.of( lines ) );
    return file;
  }

  @Test
  void readsTheFileByItsRules() throws Exception
  {
    // The traced rules are as follows. The indented "#" line is ignored. "Itp.Port = 30999" is
    // found under any case with the spaces trimmed. "log.filename=" reads as null. "12.34. \"
    // continues onto "  *.*" to give "12.34.*.*". The second ITP.accept line adds a value rather
    // than replacing the first.
    AppConfiguration conf = new AppConfiguration( write( "sd.conf", "  # itp.port=1", "Itp.Port = 30999", "log.filename=",
                                                         "itp.accept=12.34. \\", "  *.*", "ITP.accept = 10.0.0.1", "weight=abc\\", "x=1" ).toString() );
    assertEquals( "30999", conf.getString( "itp.PORT" ) );
    assertEquals( 30999, conf.getInt( "itp.port" ) );
    assertEquals( 30999, conf.getInt( "itp.port", 5 ) );
    // Without a default, getInt on an absent key gives 0; with a default, it gives the default.
    assertEquals( 0, conf.getInt( "itp.weight" ) );
    assertEquals( 5, conf.getInt( "itp.weight", 5 ) );
    assertNull( conf.getString( "log.filename" ) );
    assertEquals( "log.txt", conf.getString( "log.filename", "log.txt" ) );
    // getStrings returns every value of a repeated key in file order, one element for a single
    // value, and an empty array for an absent key.
    assertArrayEquals( new String[] { "12.34.*.*", "10.0.0.1" }, conf.getStrings( "itp.accept" ) );
    assertArrayEquals( new String[] { "30999" }, conf.getStrings( "itp.port" ) );
    assertArrayEquals( new String[ 0 ], conf.getStrings( "itp.deny" ) );
    assertEquals( "abc\\", conf.getString( "weight" ) );
    assertEquals( 4, conf.size() );
  }

  @Test
  void reloadDropsRemovedKeysAndRenameAppendsTheSuffix() throws Exception
  {
    Path file = write( "sd.conf", "a=1", "b=2" );
    AppConfiguration conf = new AppConfiguration( file.toString() );
    write( "sd.conf", "a=3" );
    // Reload replaces the contents rather than merging them, so "b", which has been removed from
    // the file, is gone.
    conf.reload();
    assertEquals( "3", conf.getString( "a" ) );
    assertNull( conf.getString( "b" ) );
    // The file is moved to its own name plus the suffix, so sd.conf becomes sd.conf.old with its
    // lines unchanged.
    conf.rename( ".old" );
    assertFalse( Files.exists( file ) );
    assertEquals( List.of( "a=3" ), Files.readAllLines( dir.resolve( "sd.conf.old" ) ) );
  }

  @Test
  void globalLooksInClassesThenTheProductFolder() throws Exception
  {
    String product = dir.toString();
    Path classes = write( "classes/sd.conf", "where=classes" );
    Path plain = write( "sd.conf", "where=product" );
    assertEquals( "classes", AppConfiguration.global( product ).getString( "where" ) );
    Files.delete( classes );
    assertEquals( "product", AppConfiguration.global( product ).getString( "where" ) );
    // An sd.conf that can't be read gives no configuration, not the one read before.
    Files.delete( plain );
    Files.createDirectory( plain );
    assertNull( AppConfiguration.global( product ) );
    Files.delete( plain );
    // Once both files are gone, global also returns null.
    assertNull( AppConfiguration.global( product ) );
  }
}
