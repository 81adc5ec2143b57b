/* Stand-in for the host platform's settings group: named groups of properties, each with comments, saved as plain XML. */
package com.hp.ifc.rep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppSettingsGroup
{
  private final String name;
  private String comments;
  private final Map<String, List<Object>> properties = new LinkedHashMap<String, List<Object>>();
  private final Map<String, String> propertyComments = new LinkedHashMap<String, String>();
  private final Map<String, AppSettingsGroup> subGroups = new LinkedHashMap<String, AppSettingsGroup>();

  AppSettingsGroup( String name )
  {
    this.name = name;
  }

  /**
   * Returns the subgroup of the given name, making it when there is none yet.
   */
  public AppSettingsGroup createSubGroup( String name )
  {
    return subGroups.computeIfAbsent( name, AppSettingsGroup::new );
  }

  public void setComments( String comments )
  {
    this.comments = comments;
  }

  public void setComments( String propertyName, String comments )
  {
    propertyComments.put( propertyName, comments );
  }

  /**
   * Adds a value to the property, after the values it already holds.
   */
  public void addProperty( String name, String value )
  {
    properties.computeIfAbsent( name, n -> new ArrayList<Object>() ).add( value );
  }

  public void setProperty( String name, String value )
  {
    setValue( name, value );
  }

  public void setProperty( String name, Integer value )
  {
    setValue( name, value );
  }

  public void setProperty( String name, byte[] value )
  {
    setValue( name, value );
  }

  private void setValue( String name, Object value )
  {
    List<Object> values = new ArrayList<Object>();
    values.add( value );
    properties.put( name, values );
  }

  /**
   * Returns the property's first value as text, or null when there is no such property.
   */
  public String getProperty( String name )
  {
    List<Object> values = properties.get( name );
    return values == null ? null : text( values.get( 0 ) );
  }

  public void deleteProperty( String name )
  {
    properties.remove( name );
    propertyComments.remove( name );
  }

  /**
   * Writes this group and all below it as XML to the given file, making its folder.
   */
  public void saveAs( String fileName ) throws IOException
  {
    File file = new File( fileName ).getAbsoluteFile();
    file.getParentFile().mkdirs();
    try( Writer out = new OutputStreamWriter( new FileOutputStream( file ), StandardCharsets.UTF_8 ) )
    {
      out.write( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
      write( out, "" );
    }
  }

  private void write( Writer out, String indent ) throws IOException
  {
    String inner = indent + "  ";
    out.write( indent + ( name == null ? "<settings>\n" : "<group name=\"" + escape( name ) + "\">\n" ) );
    writeComment( out, inner, comments );
    for( Map.Entry<String, List<Object>> property : properties.entrySet() )
    {
      writeComment( out, inner, propertyComments.get( property.getKey() ) );
      for( Object value : property.getValue() )
      {
        out.write( inner + "<property name=\"" + escape( property.getKey() ) + "\"" );
        if( value instanceof Integer )
          out.write( " type=\"integer\"" );
        else
        if( value instanceof byte[] )
          out.write( " type=\"binary\"" );
        out.write( value == null ? "/>\n" : ">" + escape( text( value ) ) + "</property>\n" );
      }
    }
    for( AppSettingsGroup group : subGroups.values() )
      group.write( out, inner );
    out.write( indent + ( name == null ? "</settings>\n" : "</group>\n" ) );
  }

  private static void writeComment( Writer out, String indent, String comment ) throws IOException
  {
    if( comment == null )
      return;
    // "--" may not stand in an XML comment, nor "-" at its end.
    String text = comment.replace( "\r\n", "\n" ).replace( "--", "- -" ).replace( "\n", "\n" + indent + "     " );
    out.write( indent + "<!-- " + text + ( text.endsWith( "-" ) ? " " : "" ) + " -->\n" );
  }

  private static String text( Object value )
  {
    if( value instanceof byte[] )
      return Base64.getEncoder().encodeToString( ( byte[] )value );
    return value == null ? null : value.toString();
  }

  private static String escape( String text )
  {
    return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
  }
}
