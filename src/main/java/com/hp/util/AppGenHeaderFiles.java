/*
 * Command-line tool that checks that the first argument names a directory, starts the UI client,
 * and has GenerateEnum write header help files there. With no argument, or a path that is not a
 * directory, it returns silently. Errors print a stack trace and exit with status 1.
 */
package com.hp.util;

import com.hp.ifc.sys.AppUiSystem;
import com.hp.ifc.ui.AppUIManager;

import java.io.File;

public class AppGenHeaderFiles
{
	public static void main(String[] args)
	{
		try
		{
			if( args.length == 0 ) return;
			// Ensures the path ends in a separator before it is checked as a directory.
			if( !args[0].endsWith(File.separator) )
				args[0] = new StringBuffer().append( args[0] ).append( File.separator ).toString() ;
			File lf = new File( args[0].toString() );
			if( !lf.isDirectory() ) return;
			
			AppUiSystem.runAsClient( args );
			AppUIManager.init( true );
	
			System.out.println( "Generating Header files." );
			GenerateEnum genEnum = new GenerateEnum( lf );
			genEnum.generateHeaderFilesHelp();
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
