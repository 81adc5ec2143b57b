/* Replacement for the windowing toolkit's registry key, on a java.util.prefs node: a key path A\B is the node A/B. */
package com.ms.wfc.app;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RegistryKey
{
  private boolean systemRoot;
  private Preferences node;

  /**
   * A hive's key; its root node is taken on first use, so reading one hive never sets up the other.
   */
  RegistryKey( boolean systemRoot )
  {
    this.systemRoot = systemRoot;
  }

  private RegistryKey( Preferences node )
  {
    this.node = node;
  }

  private Preferences node()
  {
    if( node == null )
      node = systemRoot ? Preferences.systemRoot() : Preferences.userRoot();
    return node;
  }

  /**
   * Returns the key at the given path below this one, or null when there is no such key. Preference
   * nodes can always be written, so writable changes nothing.
   */
  public RegistryKey getSubKey( String path, boolean writable )
  {
    String nodePath = path.replace( '\\', '/' );
    try
    {
      if( !node().nodeExists( nodePath ) )
        return null;
    }
    catch( BackingStoreException e )
    {
      throw new IllegalStateException( e.getMessage(), e );
    }
    return new RegistryKey( node().node( nodePath ) );
  }

  public RegistryKey getSubKey( String path )
  {
    return getSubKey( path, false );
  }

  public String[] getSubKeyNames()
  {
    try
    {
      return node().childrenNames();
    }
    catch( BackingStoreException e )
    {
      throw new IllegalStateException( e.getMessage(), e );
    }
  }

  public String[] getValueNames()
  {
    try
    {
      return node().keys();
    }
    catch( BackingStoreException e )
    {
      throw new IllegalStateException( e.getMessage(), e );
    }
  }

  /**
   * Returns the string stored under the name, or null when the key has no such value.
   */
  public Object getValue( String name )
  {
    // Only strings come back here, while the Windows registry can also hold numbers and binary
    // data under a value name.
    return node().get( name, null );
  }
}
