/*
 * Tests AppPureJavaConversion in a child JVM whose preference roots, user home and working folder
 * all lie in the temporary folder. keys writes a preferences XML export for the system or user
 * root, with version nodes below SOFTWARE and APPL_PATH_ROOT. The child's main imports those
 * exports and then runs the conversion with the remaining arguments. values reads the resulting
 * settings file by group and property names through XPath. The tests cover "general", which merges
 * the system tree with sd.conf into server_settings.xml, a missing sd.conf, and the user settings.
 */
package com.hp.util;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.ifc.rep.AppSettings;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class AppPureJavaConversionTest
{
  @TempDir
  Path dir;

  /**
   * Runs in the child JVM: imports the preferences files among the arguments, then converts with the others.
   */
  public static void main( String[] arguments ) throws Exception
  {
    // All imports finish before the conversion starts, because the conversion is called only after
    // the loop. Each export goes into the root named by its root type.
    List<String> rest = new ArrayList<String>();
    for( String argument : arguments )
      if( argument.endsWith( ".xml" ) )
        try( FileInputStream in = new FileInputStream( argument ) ) { Preferences.importPreferences( in ); }
      else
        rest.add( argument );
    AppPureJavaConversion.main( rest.toArray( new String[ 0 ] ) );
  }

  /**
   * A preferences node; content is "name=value" entries and child nodes.
   */
  private static String node( String name, String... content )
  {
    // A content item starting with "<" is a child node; any other item is split at its first "=".
    // For example, node("4.0", "language=en", node("Database", "server=db1")) gives a 4.0 node
    // with one entry and a Database child. Names and values go in as they are, so they must hold
    // nothing that XML needs escaped.
    StringBuilder map = new StringBuilder(), children = new StringBuilder();
    for( String c : content )
      if( c.startsWith( "<" ) )
        children.append( c );
      else
        map.append( "<entry key=\"" + c.substring( 0, c.indexOf( '=' ) ) + "\" value=\"" + c.substring( c.indexOf( '=' ) + 1 ) + "\"/>" );
    return "<node name=\"" + name + "\"><map>" + map + "</map>" + children + "</node>";
  }

  private String keys( String root, String... versions ) throws Exception
  {
    // The export is named after its root, as system.xml or user.xml.
    Path file = dir.resolve( root + ".xml" );
    Files.writeString( file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                             "<!DOCTYPE preferences SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">" +
                             "<preferences EXTERNAL_XML_VERSION=\"1.0\"><root type=\"" + root + "\"><map/>" +
                             node( "SOFTWARE", node( AppSettings.APPL_PATH_ROOT, versions ) ) + "</root></preferences>" );
    return file.toString();
  }

  private String run( String... arguments ) throws Exception
  {
    // The child's system preference root points into this folder, and the .systemPrefs subfolder
    // is created before the child starts.
    Files.createDirectories( dir.resolve( "system/.systemPrefs" ) );
    // Both preference roots and user.home point into the temporary folder. This keeps the child
    // off the machine's own preferences and lets tests check files under dir/home.
    List<String> command = new ArrayList<String>( List.of( System.getProperty( "java.home" ) + "/bin/java",
        "-cp", System.getProperty( "java.class.path" ),
        "-Djava.util.prefs.systemRoot=" + dir.resolve( "system" ), "-Djava.util.prefs.userRoot=" + dir.resolve( "user" ),
        "-Duser.home=" + dir.resolve( "home" ), getClass().getName() ) );
    command.addAll( List.of( arguments ) );
    Process p = new ProcessBuilder( command ).directory( dir.toFile() ).redirectErrorStream( true ).start();
    String out = new String( p.getInputStream().readAllBytes() );
    // Exit code 0 is required even when the conversion reports a problem, as in the run without
    // sd.conf.
    assertEquals( 0, p.waitFor(), out );
    return out;
  }

  /**
   * The values of the property at the end of the path of group names, null for a value left empty.
   */
  private static List<String> values( Path file, String... path ) throws Exception
  {
    // All names but the last are groups and the last is a property. For example, values(file,
    // "Server", "itp", "deny", "ip") evaluates
    // /settings/group[@name='Server']/group[@name='itp']/group[@name='deny']/property[@name='ip'].
    StringBuilder xpath = new StringBuilder( "/settings" );
    for( int i = 0; i < path.length; i++ )
      xpath.append( ( i < path.length - 1 ? "/group" : "/property" ) + "[@name='" + path[ i ] + "']" );
    NodeList nodes = ( NodeList )XPathFactory.newInstance().newXPath().evaluate( xpath.toString(), new InputSource( file.toString() ),
                                                                                 XPathConstants.NODESET );
    List<String> values = new ArrayList<String>();
    for( int i = 0; i < nodes.getLength(); i++ )
      values.add( nodes.item( i ).hasChildNodes() ? nodes.item( i ).getTextContent() : null );
    return values;
  }

  @Test
  void generalMergesSdConfAndLeavesRelocatedOut() throws Exception
  {
    Files.createDirectories( dir.resolve( "prod" ) );
    Files.write( dir.resolve( "prod/sd.conf" ), List.of( "session.timeout=30", "itp.accept=12.34.*.*", "itp.accept=10.0.0.1",
                                                         "http=true", "http.deny=1.2.3.4" ) );
    // Version 4.0 points productPath at prod, where sd.conf lies. Version 3.0 carries "Relocated
    // at", so its "old" language must not reach the output.
    String out = run( keys( "system",
                            node( "4.0", "productPath=" + dir.resolve( "prod" ), "language=en", node( "Database", "server=db1" ) ),
                            node( "3.0", "productPath=" + dir.resolve( "old" ), "Relocated at=2003-05-01", "language=old" ) ),
                      "general" );
    assertFalse( out.contains( "Could not" ) || out.contains( "error" ), out );
    Path file = dir.resolve( "server_settings.xml" );
    assertEquals( List.of( "en" ), values( file, "language" ) );
    assertEquals( List.of( "db1" ), values( file, "Database", "server" ) );
    // productPath is used to find sd.conf but is not written as a property.
    assertEquals( List.of(), values( file, "productPath" ) );
    // The expected mappings are these. session.timeout becomes Server/sessionTimeOut. The two
    // itp.accept lines become two ip properties. The absent itp.deny still gets one empty ip
    // property. http=true becomes Server/http/activated.
    assertEquals( List.of( "30" ), values( file, "Server", "sessionTimeOut" ) );
    assertEquals( List.of( "12.34.*.*", "10.0.0.1" ), values( file, "Server", "itp", "accept", "ip" ) );
    assertEquals( Collections.singletonList( null ), values( file, "Server", "itp", "deny", "ip" ) );
    assertEquals( List.of( "true" ), values( file, "Server", "http", "activated" ) );
    assertEquals( List.of( "1.2.3.4" ), values( file, "Server", "http", "deny", "ip" ) );
    String xml = Files.readString( file );
    assertTrue( xml.contains( "<!-- Contains all server specific settings." ) );
    assertTrue( xml.contains( "offered by SMTP." ) );
    // The general conversion leaves the user home untouched.
    assertFalse( Files.exists( dir.resolve( "home" ) ) );
  }

  @Test
  void generalWithoutSdConfWritesTheRegistryPart() throws Exception
  {
    // productPath names a folder that doesn't exist, so no sd.conf is found. The registry values
    // are still written, and no Server settings come from sd.conf.
    String out = run( keys( "system", node( "4.0", "productPath=" + dir.resolve( "empty" ), "language=en" ) ), "general" );
    assertTrue( out.contains( "Could not find sd.conf file" ), out );
    Path file = dir.resolve( "server_settings.xml" );
    assertEquals( List.of( "en" ), values( file, "language" ) );
    assertEquals( List.of(), values( file, "Server", "sessionTimeOut" ) );
  }

  @Test
  void userGoesToTheApplicationDataFolder() throws Exception
  {
    String system = keys( "system", node( "4.0", "productPath=" + dir.resolve( "empty" ), "language=en" ) );
    String user = keys( "user", node( "4.0", "productPath=/opt", "language=nl", node( "Database", "server=db2" ) ),
                        node( "3.0", "Relocated at=2003-05-01", "language=old" ) );
    Path userFile = dir.resolve( "home/" + AppSettings.APPL_PATH_ROOT + "/user_settings.xml" );
    Path serverFile = dir.resolve( "server_settings.xml" );
    // The argument selects the output. "other" writes neither file, "User" writes only the user
    // file below home/APPL_PATH_ROOT, and no argument writes server_settings.xml.
    run( system, user, "other" );
    assertFalse( Files.exists( userFile ) || Files.exists( serverFile ) );
    run( system, user, "User" );
    assertTrue( Files.exists( userFile ) );
    assertFalse( Files.exists( serverFile ) );
    assertEquals( List.of( "nl" ), values( userFile, "language" ) );
    assertEquals( List.of( "db2" ), values( userFile, "Database", "server" ) );
    // The user tree's productPath stays out of the user file too, as does the relocated 3.0
    // language.
    assertEquals( List.of(), values( userFile, "productPath" ) );
    run( system, user );
    assertTrue( Files.exists( serverFile ) );
  }
}
