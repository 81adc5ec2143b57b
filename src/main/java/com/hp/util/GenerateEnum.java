package com.hp.util;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * GenerateEnum writes the enum files of strings & types of a module:
 * one interface per kind of item with one constant per item, named
 * from its text, holding its OID. It also writes the help header files.
 */

public class GenerateEnum
{
	private File folder;

	/**
	 * @param folder the existing folder the files are written to
	 */
	public GenerateEnum( File folder )
	{
		this.folder = folder;
	}

	public void generateLabelsEnum( AppOID root ) throws IOException
	{
		generateItemsEnum( root, "label", "Labels" );
	}

	public void generateMessageEnum( AppOID root ) throws IOException
	{
		generateItemsEnum( root, "message", "Messages" );
	}

	public void generateWhatsThisEnum( AppOID root ) throws IOException
	{
		generateItemsEnum( root, "whatsthis", "WhatsThis" );
	}

	public void generateGeneralSettingsEnum( AppOID root ) throws IOException
	{
		generateItemsEnum( root, "setting", "GeneralSettings" );
	}

	public void generateActionsEnum( AppOID root ) throws IOException
	{
		generateItemsEnum( root, "action", "Actions" );
	}

	/**
	 * Each entity of the module followed by its own attributes, named ENTITY_ATTRIBUTE.
	 */
	public void generateObjectModelEnum( AppOID root ) throws IOException
	{
		List<String> names = new ArrayList<String>();
		List<AppAbstractInfo> items = new ArrayList<AppAbstractInfo>();
		AppEntityInfo[] entities = AppObjectModel.getAllEntities();
		for( int i = 0; i < entities.length; i++ )
		{
			if( !root.equals( entities[i].getModule() ) ) continue;
			names.add( entities[i].getText() );
			items.add( entities[i] );
			AppAttributeInfo[] attributes = entities[i].getOwnAttributes();
			for( int j = 0; j < attributes.length; j++ )
			{
				names.add( entities[i].getText() + " " + attributes[j].getText() );
				items.add( attributes[j] );
			}
		}
		writeEnum( root, "ObjectModel", names.toArray( new String[0] ), items.toArray( new AppAbstractInfo[0] ) );
	}

	/**
	 * Writes one C header per module with a #define IDH_... per what's-this text.
	 */
	public void generateHeaderFilesHelp() throws IOException
	{
		AppAbstractInfo[] modules = AppObjectModel.getModules();
		for( int m = 0; m < modules.length; m++ )
		{
			String name = typeName( modules[m].getText() ) + "Help";
			AppAbstractInfo[] items = AppObjectModel.getModuleItems( modules[m].getID(), "whatsthis" );
			Set<String> used = new HashSet<String>();
			PrintWriter out = new PrintWriter( new File( folder, name + ".h" ), "UTF-8" );
			try
			{
				out.println( "/* Help ids of the what's-this texts of module " + comment( modules[m].getText() ) + ". Generated, do not edit. */" );
				out.println( "#ifndef " + constantName( name ) + "_H" );
				out.println( "#define " + constantName( name ) + "_H" );
				for( int i = 0; i < items.length; i++ )
				{
					out.println();
					out.println( "/* " + comment( items[i].getText() ) + " */" );
					out.println( "#define IDH_" + unique( constantName( items[i].getText() ), "_", used ) + " " + items[i].getID() );
				}
				out.println();
				out.println( "#endif" );
			}
			finally
			{
				out.close();
			}
		}
	}

	private void generateItemsEnum( AppOID root, String kind, String kindName ) throws IOException
	{
		AppAbstractInfo[] items = AppObjectModel.getModuleItems( root, kind );
		String[] names = new String[items.length];
		for( int i = 0; i < items.length; i++ )
			names[i] = items[i].getText();
		writeEnum( root, kindName, names, items );
	}

	/**
	 * Writes the interface <Module><kindName>Enum, one long constant per item named from names[i].
	 */
	private void writeEnum( AppOID root, String kindName, String[] names, AppAbstractInfo[] items ) throws IOException
	{
		String moduleName = moduleName( root );
		String name = typeName( moduleName ) + kindName + "Enum";
		Set<String> used = new HashSet<String>();
		PrintWriter out = new PrintWriter( new File( folder, name + ".java" ), "UTF-8" );
		try
		{
			out.println( "/**" );
			out.println( " * " + kindName + " of module " + comment( moduleName ) + ". Generated, do not edit." );
			out.println( " */" );
			out.println( "public interface " + name );
			out.println( "{" );
			for( int i = 0; i < items.length; i++ )
			{
				out.println( "\t/** " + comment( items[i].getText() ) + " */" );
				out.println( "\tpublic static final long " + unique( constantName( names[i] ), "_", used ) + " = " + items[i].getID() + "L;" );
			}
			out.println( "}" );
		}
		finally
		{
			out.close();
		}
	}

	private static String moduleName( AppOID root )
	{
		AppAbstractInfo[] modules = AppObjectModel.getModules();
		for( int i = 0; i < modules.length; i++ )
		{
			if( modules[i].getID().equals( root ) )
				return modules[i].getText();
		}
		throw new IllegalArgumentException( "No module " + root );
	}

	/**
	 * The text in upper case, every run of other characters than A-Z and 0-9 as one _, none
	 * leading or trailing; ID_ before a name that starts with a digit, ID for no name.
	 */
	static String constantName( String text )
	{
		String name = text.toUpperCase( Locale.ENGLISH ).replaceAll( "[^A-Z0-9]+", " " ).trim();
		if( name.length() == 0 || Character.isDigit( name.charAt( 0 ) ) )
			name = ( "ID " + name ).trim();
		return name.replace( ' ', '_' );
	}

	/**
	 * The words of the text (runs of A-Z, a-z and 0-9) each with a capital first letter, joined;
	 * Id before a name that starts with a digit, Id for no name.
	 */
	static String typeName( String text )
	{
		StringBuffer sb = new StringBuffer();
		String[] words = text.split( "[^A-Za-z0-9]+" );
		for( int i = 0; i < words.length; i++ )
		{
			if( words[i].length() > 0 )
				sb.append( Character.toUpperCase( words[i].charAt( 0 ) ) ).append( words[i].substring( 1 ) );
		}
		if( sb.length() == 0 || Character.isDigit( sb.charAt( 0 ) ) )
			sb.insert( 0, "Id" );
		return sb.toString();
	}

	/**
	 * The name, or when used already, the name followed by separator and the first free number from 2.
	 */
	static String unique( String name, String separator, Set<String> used )
	{
		String result = name;
		for( int n = 2; used.contains( result ); n++ )
			result = name + separator + n;
		used.add( result );
		return result;
	}

	/**
	 * The text made safe inside a Java or C comment: on one line, no end of comment, no unicode escape.
	 */
	static String comment( String text )
	{
		return text.replace( "\\", "\\\\" ).replace( "*/", "* /" ).replaceAll( "[\r\n]+", " " );
	}
}
