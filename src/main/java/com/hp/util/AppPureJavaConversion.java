package com.hp.util;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.rep.AppSettingsGroup;
import com.hp.ifc.rep.AppSettingsGroupRoot;

import java.util.Enumeration;
import java.util.Properties;

/**
 * This class handles the conversion of the SD settings that were saved in the registry in earlier versions,
 * to the way it is stored in the new version.
 */
public class AppPureJavaConversion extends AppSettings
{
  /**
   * Both conversions look up this path under their registry hive, LOCAL_MACHINE for general
   * settings and CURRENT_USER for user settings.
   */
  private static final String SD_KEY_ROOT = "SOFTWARE\\" + APPL_PATH_ROOT;
  public static final String REVISION = "$Revision: 2 $";

  public static void main( String[] arguments )
  {
    // With no arguments both conversions run, general settings first; "general" or "user", in any
    // case, runs only that one. Any other first argument runs neither.
    if( arguments.length == 0 || arguments[ 0 ].toLowerCase().equals( "general" ) )
      convertRegistryGeneral();

    if( arguments.length == 0 || arguments[ 0 ].toLowerCase().equals( "user" ) )
      convertRegistryUser();
  }

  private static void convertRegistryUser()
  {
    com.ms.wfc.app.RegistryKey itsm, versions;
    try
    {
      itsm = com.ms.wfc.app.Registry.CURRENT_USER.getSubKey( SD_KEY_ROOT, false );
      if( itsm != null )
      {
        Properties versionsData = getVersionInformation( itsm, false );
        for( Enumeration e = versionsData.propertyNames(); e.hasMoreElements(); )
        {
          String sdVersion = ( String )e.nextElement();
          if( sdVersion == null ) continue;

          // Only versions "3.0" and "4.0" are converted; any other subkey under the root key is
          // ignored.
          if( sdVersion.equals( "4.0" ) || sdVersion.equals( "3.0" ) )
          {
            versions = itsm.getSubKey( sdVersion, false );

            // if this key exists, it is already converted
            if( versions.getValue( "Relocated at" ) != null )
              continue;

            AppSettingsGroup gr = new AppSettingsGroupRoot();
            convertRegistryKey( versions, gr );
            // productPath is only meaningful on the machine-wide key, so it is left out of the
            // per-user settings file.
            gr.deleteProperty( "productPath" );
            // Folder 1 from getSpecialFolderPath gives the base directory for the per-user
            // settings, with APPL_PATH_ROOT added below it as a subdirectory.
            String appdataPath = AppFile.addSeparator( com.ms.wfc.app.SystemInformation.getSpecialFolderPath( 1 ) ) +
                                 AppFile.addSeparator( APPL_PATH_ROOT );
            gr.saveAs( appdataPath + "user_settings.xml" );
          }
        }
      }
    }
    catch( Throwable t )
    {
      // One catch covers the whole user conversion, so a failure for one version also stops any
      // version after it in the enumeration.
      System.out.println( "Could not (completely) convert the user settings.\r\n" + t.getMessage() );
    }
  }

  /**
   * sdDefault is not used; only the value read from sd.conf, which may be null, is stored.
   */
  private static void setSdValue( AppSettingsGroup group, String propertyName, String value, String sdDefault, String comment )
  {
    group.setProperty( propertyName, value );
    if( comment != null )
      group.setComments( propertyName, comment );
  }

  private static void setSdValue( AppSettingsGroup group, String propertyName, String[] values, String[] sdDefault, String comment )
  {
    // An empty array becomes one null element, so a single property is still added and its comment
    // has a property to attach to.
    if( values.length == 0 ) values = new String[ 1 ];
    for( int i = 0; i < values.length; i++ )
      group.addProperty( propertyName, values[ i ] );
    if( comment != null )
      group.setComments( propertyName, comment );
  }
  /**
   * This recursive method iterates over the registry and converts what it finds into a Settings object; a part of the tree
   * of settings to be exact.
   *
   * @param   key   The registry key from which the values and subkeys must be converted.
   * @param   gr    The AppSettingsGroup object to store everything in.
   */
  private static void convertRegistryKey( com.ms.wfc.app.RegistryKey key, AppSettingsGroup gr )
  {
    String[] names = key.getValueNames();
    if( names != null )
    {
      // values and their data
      for( int n = 0; n < names.length; n++ )
      {
        String name = names[ n ];
        Object o = key.getValue( name );
        // Strings and Integers keep their type, and byte arrays are stored as binary; any other
        // value type falls back to toString. A null value, for example a name removed after
        // getValueNames, throws a NullPointerException here.
        if( o instanceof String )
          gr.setProperty( name, ( String )o );
        else
        if( o instanceof Integer )
          gr.setProperty( name, ( Integer )o );
        else
        if( o instanceof byte[] )
        {
          byte[] data = ( byte[] )o;
          gr.setProperty( name, data );
        }
        else
          gr.setProperty( name, o.toString() );
      }
    }

    // subkeys
    String[] subkeys = key.getSubKeyNames();
    if( subkeys != null )
    {
      for( int c = 0; c < subkeys.length; c++ )
      {
        String keyname = subkeys[ c ];
        // Each registry subkey becomes a subgroup with the same name, so the group tree mirrors
        // the registry tree below the version key.
        AppSettingsGroup subgr = gr.createSubGroup( keyname );
        // getSubKey is assumed to return a key for every name that getSubKeyNames just listed; a
        // null here fails in the recursive call.
        convertRegistryKey( key.getSubKey( keyname ), subgr );
      }
    }
  }

  /**
   * Adds the information to the engine that indicates the rules for accepting or refusing incoming connections
   * for the given protocol. See the accept and deny parameters in the XML file.
   *
   * @param engine    The engine to add the rules to.
   * @param conf      The current configuration
   * @param protocol  The protocol name, should be "itp", "smtp" or "http".
   */
  private static void createAcceptDeny( AppSettingsGroup engine, AppConfiguration conf, String protocol )
  {
    String protocolName = protocol.toUpperCase();
    String comments = "With the accept and deny parameters you can explicitely exclude and/or include specific IP addresses and/or complete IP subnetworks from accessing the services offered by " + protocolName + ". When you do not " +
                      "specify anything, " + protocolName + " will accept connections from any IP address.\r\nThe star symbol is used to denote any number between 0 and 255.";
    // Only the HTTP groups get the extra hint about limiting access to the webserver.
    if( protocol.equals( "http" ) )
      comments += "\r\nHint: if you've got the webserver serving the Self Service Pages " +
                  "running on a machine which has got e.g. IP address 12.34.56.78, " +
                  "then uncomment the two lines below. This ensures that only that " +
                  "webserver accesses the HTTP post service offered by this application " +
                  "server.";
    
    AppSettingsGroup acceptGr = engine.createSubGroup( "accept" );
    // The accept and deny groups get the same comment text, because it describes both lists.
    acceptGr.setComments( comments );
    setSdValue( acceptGr, "ip", conf.getStrings( protocol + ".accept" ), null, null );

    AppSettingsGroup denyGr = engine.createSubGroup( "deny" );
    denyGr.setComments( comments );
    setSdValue( denyGr, "ip", conf.getStrings( protocol + ".deny" ), null, null );
  }


  public static void convertRegistryGeneral()
  {
    com.ms.wfc.app.RegistryKey itsm, versions;
    try
    {
      itsm = com.ms.wfc.app.Registry.LOCAL_MACHINE.getSubKey( SD_KEY_ROOT, false );
      if( itsm != null )
      {
        String sdVersion = null;
        Properties versionsData = getVersionInformation( itsm, true );
        for( Enumeration e = versionsData.propertyNames(); e.hasMoreElements(); )
        {
          // Errors from reading the registry, reading sd.conf and saving are gathered here so that
          // one failing step does not stop the others, and they are printed together once per
          // version.
          String errorMessage = null;
          sdVersion = ( String )e.nextElement();
          if( sdVersion == null ) continue;

          if( sdVersion.equals( "4.0" ) || sdVersion.equals( "3.0" ) )
          {
            versions = itsm.getSubKey( sdVersion, false );

            // if this key exists, it is already converted
            if( versions.getValue( "Relocated at" ) != null )
              continue;

            AppSettingsGroup gr = new AppSettingsGroupRoot(); // create settingsobject
            // convert the settings of the given SD version
            String path = AppFile.addSeparator( ( String )versionsData.get( sdVersion ) ); // the path to the base directory where installation was done.
            try
            {
              convertRegistryKey( versions, gr ); // read the data from the registry, and write it into the Settings object.
              // the path is not stored in the general settings file.
              path = gr.getProperty( "productPath" );
              // productPath is taken out after it has been read into path, so the installation
              // directory is used to find sd.conf but is never written into server_settings.xml.
              gr.deleteProperty( "productPath" );
            }
            catch( Throwable reg )
            {
              errorMessage = "registry problem: " + reg.getMessage();
            }

            // If there isn't a path to the base directory of the installation of the current SD version, skip to the next
            // one. We cannot find sd.conf without the path, so we must skip too.
            if( path == null ) continue;
            try
            {
              convertSdConf( path, gr );
            }
            catch( Throwable sdconf )
            {
              if( errorMessage == null )
                errorMessage = "sd.conf problem: " + sdconf.getMessage();
              else
                errorMessage += ", sd.conf problem: " + sdconf.getMessage();
            }

            // now write the whole thing to the application directory, to the file server_settings.xml.
            try
            {
              // Each converted version writes to the same file in the working directory, so when
              // both "3.0" and "4.0" are present, whichever comes later in the Properties
              // enumeration replaces the other's output.
              gr.saveAs( AppFile.addSeparator( System.getProperty( "user.dir" ) ) + "server_settings.xml" );
            }
            catch( Throwable fileIO )
            {
              if( errorMessage == null )
                errorMessage = "General settings could not be written. " + fileIO.getMessage();
              else
                errorMessage += " General settings could not be written. " + fileIO.getMessage();
            }

            // Nothing is printed when every step succeeded; otherwise the gathered messages appear
            // on one line after the version number.
            if( errorMessage != null )
              System.out.println( "Serious error while creating setting for SD version " + sdVersion + ".\r\n" + errorMessage );
          }
        }
      }
    }
    catch( Throwable t )
    {
      System.out.println( "Serious error while creating the general settings.\r\n" + t.getMessage() );
    }
  }

  /**
   * While the registry holds the general application server settings, the sd.conf file holds the ITSM Process Designer settings and
   * the default settings for calls that are taken in via e-mail of via arbitrary events.
   * This method will read the sd.conf file, run conversions on the settings and write the new structure to the given
   * AppSettingsGroup object.
   *
   * @param root  The base directory of the installation of Service Desk for which the general settings shall be created.
   * @param enginegr  The group in which the general Server settings must be stored.
   */
  private static void convertSdConf( String root, AppSettingsGroup enginegr )
  {
    // When no configuration is found for the given root, the Server group is never created and
    // only the registry data is saved.
    AppConfiguration sdConf = AppConfiguration.global( root );

    if( sdConf != null )
    {
      AppSettingsGroup servergr = enginegr.createSubGroup( "Server" );
      servergr.setComments( "Contains all server specific settings. If a property is not present or the value of the property is set to <default>, SD will use the default setting." );
      setSdValue( servergr, "sessionTimeOut", sdConf.getString( "session.timeout" ), "120", "User's session timeout on server, in minutes.\r\n" +
                                                                                            "When a user starts the GUI console a session is created on the server. If a user then keeps " +
                                                                                            "the GUI console inactive for more than the given amount of minutes, then the session on the " +
                                                                                            "server will timeout and will be removed. This frees up resources on the server.\r\n" +
                                                                                            "After the session is removed on the server, the user needs to login again. This happens " +
                                                                                            "automatically though when the user starts working with the application again, so the user " +
                                                                                            "won't notice that the session was deleted save for a bit of time that is needed to reconnect " +
                                                                                            "to the server and login again.\r\n" +
                                                                                            "Note that when the session is removed on the server the user will not receive any online " +
                                                                                            "notifications if an item is assigned to him/her." );
      setSdValue( servergr, "logFileName", sdConf.getString( "log.filename" ), "serverlog.txt", "specifies the location of the logfile of the application server.\r\n" +
                                                                               "If you do not specify this option, then the logfile is called \"serverlog.txt\" and is located in " +
                                                                               "the root directory where Service Desk was installed." );
      setSdValue( servergr, "joinMultipleServers", sdConf.getString( "itp.joinMultipleServers" ), "true", "Specifies whether this application server should join other application servers to serve Service Desk clients.\r\n" +
                                                                               "Set to \"false\" if only one application server is used to serve all clients, \"true\" otherwise.\r\n" +
                                                                               "It's usually a good idea to run multiple servers because this will give a more fail-safe environment. " +
                                                                               "In the event an application server goes down or the network to the server bogs down, " +
                                                                               "all clients connected to that server will automatically reconnect to the other application server(s)." );
      setSdValue( servergr, "weight", sdConf.getString( "itp.weight" ), "1", "When multiple application servers are used some might be better equiped than others. This can be expressed using the weight parameter. " +
                                                                               "This parameter must be an integer value.\r\n" +
                                                                               "The higher the value the more clients will this application server will take.\r\n" +
                                                                               "E.g.: when server A has weight 10 and server B has weight 2, then the first 5 clients will connect to server A, the next to server B, the next 5 to server A, the next to server B, etc." );
      setSdValue( servergr, "acceptConsoleClients", sdConf.getString( "itp.acceptConsoleClients" ), "true", "This parameter is usually set to \"true\". It means that this application server will be used to serve clients that use the GUI console. When set the \"false\" clients using the GUI console " +
                                                                               "will not be accepted to connect to this application server.\r\n" +
                                                                               "This is used for load-balancing purposes, where this application server could be used solely to support web clients, or " +
                                                                               "to support all functionalities related to integration with other products such as NNM, ITO, ManageX, etc." );
      setSdValue( servergr, "showServerGui", sdConf.getString( "showServerGui" ), "false", "This parameter is usually set to \"false\". If set to true the server will show a status form after it has started. This form provides information about the running server. If the form is closed, the server will still continue to run." );

      AppSettingsGroup itpgr = servergr.createSubGroup( "itp" );
      itpgr.setComments( "ITP is an ITSMO proprietary transport protocol build on top of TCP/IP. It can be compared with HTTP, however ITP " +
                         "is in a binary format, and is a lot more efficient. The ITP service is used by all Service Desk clients, " +
                         "Service Desk agents and the Service Desk Self Service Pages module." );
      setSdValue( itpgr, "port", sdConf.getString( "itp.port" ), "30999", "The IP port to run which the ITP service should listen.\r\nThe default is 30999. If the IP port specified is not " +
                                                                          "the default, then all clients need to explicitely specify the given IP port when they try to connect to the application " +
                                                                          "server, e.g.: mymachine.mydomain.com:12345.\r\n" +
                                                                          "If multiple application servers are used make sure all application servers are running on the same IP port to run the ITP service.");
      createAcceptDeny( itpgr, sdConf, "itp" );

      AppSettingsGroup httpgr = servergr.createSubGroup( "http" );
      httpgr.setComments( "HTTP Post Service\r\n" +
                         "The application server can run an HTTP Post Service, which can be used to receive events " +
                         "from 3rd party products such as NNM, ITO, ManageX, etc." );
      // The on/off switch comes from the bare "http" key in sd.conf, not from a key ending in
      // ".activated".
      setSdValue( httpgr, "activated", sdConf.getString( "http" ), "false", "Set to \"false\" if this application server doesn't need to offer the HTTP Post Service, set to \"true\" otherwise." );
      setSdValue( httpgr, "port", sdConf.getString( "http.port" ), "30980", "The IP port the HTTP Post Service should listen to." );
      createAcceptDeny( httpgr, sdConf, "http" );

      AppSettingsGroup smtpgr = servergr.createSubGroup( "smtp" );
      smtpgr.setComments( "SMTP Service for inbound e-mail\r\n" +
                         "The application server can run an SMTP Service, which can be used to receive emails " +
                         "which will be converted to a service call in Service Desk. The SMTP service comforms to the " +
                         "Internet RFC's 821 and RFC's 2045 to 2049." );
      setSdValue( smtpgr, "activated", sdConf.getString( "smtp" ), "false", "Set to \"false\" if this application server doesn't need to offer the SMTP service, set to \"true\" otherwise. " +
                                                                            "If you run multiple application servers you usually have only one of them run the SMTP service." );
      setSdValue( smtpgr, "port", sdConf.getString( "smtp.port" ), "25", "The IP port the SMTP Service should listen to. The default is 25." );
      createAcceptDeny( smtpgr, sdConf, "smtp" );
    }
  }

  /**
   * This method will return a new Properties object with the key-value pairs of SD version to the installation
   * directory of that version of Service Desk. Note that if the version of SD in the registry doesn't
   * specify a product path, then the value of the accessor information is an empty string.
   *
   * @param itsm    reference to the RegistryKey of the ITSMO key in the tree under Software.
   * @param readProductPath    if set to true, then the method will output a Properties object with the known SD version's installation path. If
   *                           set to false, then it will only output the installed version numbers, without the path.
   */
  private static Properties getVersionInformation( com.ms.wfc.app.RegistryKey itsm, boolean readProductPath )
  {
    String productPath;

    Properties versions = new Properties();
    if( itsm != null )
    {
      String[] subkeys = itsm.getSubKeyNames();
      if( subkeys != null )
      {
        for( int c = 0; c < subkeys.length; c++ )
        {
          // The path is reset for every subkey so that a missing value never carries over the
          // previous version's path.
          productPath = ""; // default value if it isn't specified in the registry.
          if( readProductPath )
          {
            // A productPath value that is not a String makes this cast throw, which aborts the
            // whole general conversion in its outer catch.
            productPath = ( String )itsm.getSubKey( subkeys[ c ], false ).getValue( "productPath" );
            if( productPath == null )
              productPath = ""; // redirect to default.
          }
          // Every subkey is recorded, not only version numbers; the callers filter to "3.0" and
          // "4.0".
          versions.put( subkeys[ c ], productPath );
        }
      }
    }
    // An empty Properties object is returned when the key is null or has no subkeys, so callers
    // simply do nothing.
    return versions;
  }
}
