package com.hp.util;

import com.hp.ifc.sys.AppUiSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;

import java.io.File;

/*
	Generates the SD Web Api files with AppCodeGenerator. The SD installed folder
	has to be passed as command line argument.
*/
public class AppGenWebApi
{
	/**
	 * @param args args[0] - root folder as string (Ex. C:\IFC)
	 */
	public static void main( String[] args )
	{
		try 
		{
			if( args.length == 0 ) return;
			// Ends the folder with a separator; an empty argument list or a missing folder exits
			// quietly with no code set.
			if( !args[0].endsWith(File.separator) )
				args[0] = new StringBuffer().append( args[0] ).append( File.separator ).toString() ;
			File lf = new File( args[0].toString() );
			if( !lf.isDirectory() ) return;
	
			AppUiSystem.runAsClient( args );
			AppUIManager.init( true );
	
			System.out.println( "Generating WebApi files." );
			// Both model roots are passed together, unlike the enum tool, which handles them one
			// at a time.
			AppOID[] roots = { new AppOID( 281478385500256L ), new AppOID( 281478385500257L ) };  
			
			AppCodeGenerator acg = new AppCodeGenerator( lf );
			acg.generateApi( "SD", "itsm", true, roots );
			
			System.out.println( "Successfully finished." );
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
