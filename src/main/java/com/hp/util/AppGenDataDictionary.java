package com.hp.util;

import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppUiSystem;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.print.AppObjectModelReport;
import com.hp.ifc.ui.print.AppPrintUtilities;
import com.hp.ifc.ui.print.IAppXMLPrintable;

import java.io.File;

/**
 * AppGenDataDictionary is used to generate Data Dictionary files 
 * related to OM. Obviously, we use generic way of reporting in the
 * sense of output is what class modeling tree utility provides.
 */

public class AppGenDataDictionary extends AppObjectModelReport
{

	/**
	 * Static, so the file names set by the latest constructor apply to every instance.
	 */
	private static String outputFolder;
	private static String xmlFileName;
	private static String htmlFileName;
	
	public AppGenDataDictionary()
	{
		super();
	}
	
	public AppGenDataDictionary( long rootModel, boolean tabledescription, String folder )
	{
		this();
		module = rootModel;
		this.tabledescription = tabledescription;
		outputFolder = folder;
		setFilenames();
	}
	
	public AppGenDataDictionary( long rootModel, boolean tabledescription )
	{
		this( rootModel, tabledescription, AppSystem.getTempFolder() );
	}
	
	/**
	 * @param printed report that will be printed
	 */
    private void createReport( IAppXMLPrintable printed )
    {
		try
		{
			// A failure is printed and passed on, so a caller such as main reports it.
			AppPrintUtilities.createReport( printed, createPrintInfo(), xmlFileName, htmlFileName );
		}
		catch( Throwable th )	
		{
			System.out.println("Error occured in createDataDictionary medhod");
			throw new RuntimeException( th );
		}
	}
	
	private void setFilenames()
	{
		StringBuffer sb;
		String prefix = "Data_Dictionary_";
		if( tabledescription )
			prefix += "Tables";
		else
			prefix += "Items";
		sb = new StringBuffer();
		// Folder and prefix are joined directly, so the folder must already end in a separator.
		sb.append( outputFolder ).append( prefix ).append( ".xml" ) ;
		xmlFileName = sb.toString();
		sb = new StringBuffer();
		sb.append( outputFolder ).append( prefix ).append( ".html") ;
		htmlFileName = sb.toString();
	}
	
	/**
	 * @param args args[0] - root folder as string (ex. C:/t)
	 */
	public static void main( String[] args )
	{
		try 
		{
			if( args.length == 0 ) return;
			// A trailing separator is added because setFilenames joins the folder without one.
			if( !args[0].endsWith(File.separator) )
				args[0] = new StringBuffer().append( args[0] ).append( File.separator ).toString() ;
			File lf = new File( args[0].toString() );
			// Quits quietly, before the runtime starts, if the argument is not a directory.
			if( !lf.isDirectory() ) return;
			AppUiSystem.runAsClient( args );
			AppUIManager.init( true );
			System.out.println( "Generating Data Dictionary files." );
			// Generates the items dictionary first, then the tables dictionary.
			createDataDictionary( false, args[0] );
			createDataDictionary( true, args[0] );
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
	
	/**
	 * @param tableDesc true for the tables dictionary, false for the items dictionary
	 */
	public static void createDataDictionary( boolean tableDesc )
	{
		createDataDictionary( tableDesc, AppSystem.getTempFolder() );
	}
	
	/**
	 * @param tableDesc true for the tables dictionary, false for the items dictionary
	 * @param folder output folder
	 */
	public static void createDataDictionary( boolean tableDesc, String folder )
	{
		// The object is passed as the printable report to itself.
		AppGenDataDictionary dictionary = new AppGenDataDictionary( 281478385500257L, tableDesc, folder );
		dictionary.createReport( dictionary );
	}
}
