/*
 * Command-line tool that starts as a UI client and writes enumeration files into the folder named
 * by the first argument. It returns without doing anything when no argument is given or the path
 * is not a directory. For each of two root keys it runs six GenerateEnum generators in a fixed
 * order. Any Throwable prints a stack trace and exits with status 1; success exits with 0.
 */
package com.hp.util;

import com.hp.ifc.sys.AppUiSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;

import java.io.File;

/**
 * AppGenEnums uses om entity
 * hierarchy to generate
 * enum files of strings & types.
 *
 */

public class AppGenEnums
{

	public static void main(String[] args)
	{
		try
		{
			if( args.length == 0 ) return;
			// Adds the trailing separator the generators expect on the output folder.
			if( !args[0].endsWith(File.separator) )
				args[0] = new StringBuffer().append( args[0] ).append( File.separator ).toString() ;
			File lf = new File( args[0].toString() );
			if( !lf.isDirectory() ) return;

			AppUiSystem.runAsClient( args );
			AppUIManager.init( true );
			
			long []keys = new long[]
			{ 281478385500257L, 281478385500256L };

			System.out.println( "Generating Enumeration files." );

			// A single GenerateEnum, bound to the output folder, is reused for both roots.
			GenerateEnum genEnum = new GenerateEnum( lf );
			for( int i = 0; i < keys.length; i++ )
			{
				AppOID rootOid = new AppOID( keys[i] );

				System.out.println( "> Labels" );
				genEnum.generateLabelsEnum( rootOid );
		
				System.out.println( "> Messages" );
				genEnum.generateMessageEnum( rootOid );
		
				System.out.println( "> Object Model" );
				genEnum.generateObjectModelEnum( rootOid );
		
				System.out.println( "> What's this?" );
				genEnum.generateWhatsThisEnum( rootOid );

				System.out.println( "> General Settings" );
				genEnum.generateGeneralSettingsEnum( rootOid );

				System.out.println( "> Actions" );
				genEnum.generateActionsEnum( rootOid );
			}
			System.out.println( "> Successfully finished." );
			System.exit( 0 );
		}
		catch (Throwable th)
		{
			th.printStackTrace();
			System.out.println( "Exiting with errors." );
			System.exit( 1 );
		}
	}

}
