package com.hp.util;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AppCodeGenerator writes the web API of the object model: one
 * interface per entity with its ID and a getter per own attribute.
 */

public class AppCodeGenerator
{
	private File folder;
	private IAppCodeGenProgressListener listener;
	private boolean customFields;

	/**
	 * @param folder the existing folder the package folder is written to
	 */
	public AppCodeGenerator( File folder )
	{
		this( folder, null );
	}

	/**
	 * @param folder the existing folder the package folder is written to
	 * @param listener told of the progress, or null
	 */
	public AppCodeGenerator( File folder, IAppCodeGenProgressListener listener )
	{
		this.folder = folder;
		this.listener = listener;
	}

	/**
	 * Writes folder/packageName/<prefix><Entity>.java for each entity of the modules.
	 *
	 * @param prefix put before each entity's name
	 * @param packageName the package of the interfaces
	 * @param customFields include custom entities and attributes
	 * @param roots the modules
	 */
	public void generateApi( String prefix, String packageName, boolean customFields, AppOID[] roots ) throws IOException
	{
		this.customFields = customFields;
		// All names first: an interface extends its parent's where that is generated too.
		Map<AppOID, String> names = new LinkedHashMap<AppOID, String>();
		Set<String> used = new HashSet<String>();
		AppEntityInfo[] all = AppObjectModel.getAllEntities();
		for( int r = 0; r < roots.length; r++ )
		{
			for( int i = 0; i < all.length; i++ )
			{
				if( roots[r].equals( all[i].getModule() ) && ( customFields || !all[i].isCustomEntity() ) )
					names.put( all[i].getID(), GenerateEnum.unique( prefix + GenerateEnum.typeName( all[i].getText() ), "", used ) );
			}
		}

		File dir = new File( folder, packageName.replace( '.', File.separatorChar ) );
		dir.mkdirs();
		progress( AppCodeGenProgressEnum.START, null, 0, names.size() );
		int done = 0;
		for( Iterator<AppOID> it = names.keySet().iterator(); it.hasNext(); )
		{
			AppEntityInfo entity = AppObjectModel.getEntityInfo( it.next() );
			File file = new File( dir, names.get( entity.getID() ) + ".java" );
			writeInterface( file, packageName, entity, names );
			progress( AppCodeGenProgressEnum.PROCESSING, file.getName(), ++done, names.size() );
		}
		progress( AppCodeGenProgressEnum.COMPLETED, null, done, names.size() );
	}

	private void writeInterface( File file, String packageName, AppEntityInfo entity, Map<AppOID, String> names ) throws IOException
	{
		AppEntityInfo parent = entity.getInheritedFromInfo();
		AppAttributeInfo[] attributes = ownAttributes( entity );
		String[] getters = getterNames( entity, names, new HashSet<String>() );
		PrintWriter out = new PrintWriter( file, "UTF-8" );
		try
		{
			out.println( "package " + packageName + ";" );
			out.println();
			out.println( "/**" );
			out.println( " * " + GenerateEnum.comment( entity.getText() ) + ". Generated, do not edit." );
			out.println( " */" );
			out.print( "public interface " + names.get( entity.getID() ) );
			if( parent != null && names.containsKey( parent.getID() ) )
				out.print( " extends " + names.get( parent.getID() ) );
			out.println();
			out.println( "{" );
			out.println( "\t/** The entity's ID. */" );
			out.println( "\tpublic static final long ID = " + entity.getID() + "L;" );
			for( int i = 0; i < attributes.length; i++ )
			{
				out.println();
				out.println( "\t/** " + GenerateEnum.comment( attributes[i].getText() ) + " */" );
				out.println( "\tpublic " + attributes[i].getTypeClassName() + " " + getters[i] + "();" );
			}
			out.println( "}" );
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * The getters of the entity's own attributes, unique within its interface and the ones it
	 * extends; used holds the names taken already.
	 */
	private String[] getterNames( AppEntityInfo entity, Map<AppOID, String> names, Set<String> used )
	{
		AppEntityInfo parent = entity.getInheritedFromInfo();
		if( parent != null && names.containsKey( parent.getID() ) )
			getterNames( parent, names, used );
		else
			used.add( "getClass" );
		AppAttributeInfo[] attributes = ownAttributes( entity );
		String[] getters = new String[attributes.length];
		for( int i = 0; i < attributes.length; i++ )
			getters[i] = GenerateEnum.unique( "get" + GenerateEnum.typeName( attributes[i].getText() ), "", used );
		return getters;
	}

	private AppAttributeInfo[] ownAttributes( AppEntityInfo entity )
	{
		List<AppAttributeInfo> result = new ArrayList<AppAttributeInfo>();
		AppAttributeInfo[] attributes = entity.getOwnAttributes();
		for( int i = 0; i < attributes.length; i++ )
		{
			if( customFields || !attributes[i].isCustomField() )
				result.add( attributes[i] );
		}
		return result.toArray( new AppAttributeInfo[0] );
	}

	private void progress( int step, String file, int processed, int totalfiles )
	{
		if( listener != null )
			listener.progress( step, file, processed, totalfiles );
	}
}
