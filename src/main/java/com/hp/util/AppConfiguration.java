package com.hp.util;

import com.hp.ifc.io.AppFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 *	Implement a class for reading
 *	configuration files (like sd.conf).
 */
public class AppConfiguration extends Hashtable {
	
	/**
	 * Made absolute against the productPath system property on the first reload, and rename uses
	 * that value from then on.
	 */
	private String filepath;
	
	/**
	 *	Returns global AppConfiguration object (sd.conf).
	 */
	public static AppConfiguration global(String productPath) {
		// Looks for sd.conf under "classes" first, then in the product folder itself; if neither
		// exists, the shared instance is reset to null.
		productPath = AppFile.addSeparator(productPath);
		String confPath = productPath + "classes" + 
			java.io.File.separator + "sd.conf";
    	if( ! AppFile.exists(confPath)) {
    		// check in product directory
			confPath = productPath + "sd.conf";
	    	if( ! AppFile.exists(confPath)) {
	    		global = null;
				System.out.println("Could not find sd.conf file within the " +
										"product path (" + productPath + ").");
				return null;
	    	}
    	}
    	try {
			global = new AppConfiguration(confPath);
		} catch (IOException ex) {
			global = null;
			System.out.println("Error reading sd.conf file (" + confPath + ").\r\n"
												+ ex.getMessage());
		}
		return global;
	}
	/**
	 * Each call to global replaces this one shared instance.
	 */
	static private AppConfiguration global = null;

	/**
	 * Create configuration from file.
	 */
	public AppConfiguration(String filepath) throws IOException {
		this.filepath = filepath;
		reload();
	}
	
	/**
	 * Return the int value in this cfg file with the given key.
	 */
	public int getInt(String key) {
		// Keys are stored lower-case, so lookups are not case sensitive; a key that occurs more
		// than once holds a Vector, and the cast then fails.
		String value = (String) get(key.toLowerCase());
		if (value == null) {
			return 0;
		}
		// A value that is not a number throws NumberFormatException; only a missing key gives 0.
		return Integer.parseInt(value);
	}
	
	/**
	 * Return the int value in this cfg file with the given key.
	 */
	public int getInt(String key, int defaultValue) {
		String value = (String) get(key.toLowerCase());
		if (value == null) {
			return defaultValue;
		} 
		return Integer.parseInt(value);
	}


	/**
	 * Return the string value in this cfg file with the given key.
	 */
	public String getString(String key) {
		return (String) get(key.toLowerCase());
	}
	
	
	/**
	 * Return the string value in this cfg file with the given key.
	 */
	public String getString(String key, String defaultValue) {
		String value = (String) get(key.toLowerCase());
		if (value == null) {
			return defaultValue;
		} 
		return value;
	}


	/**
	 *	Reload the cfg file.
	 */
	synchronized public void reload() throws IOException {
		FileInputStream fin = null;
		if (filepath == null)
			return;
		File file = new File(filepath);
			if (!file.isAbsolute())
				filepath = new File(System.getProperty("productPath"), filepath).getAbsolutePath();
		try { 
			fin = new FileInputStream(filepath);
			load(fin);
		} finally {
			if (fin != null)
				try {
					fin.close();
				} catch (Exception ex) { 
				}
		}
	}

	/**
	 * Load this configuration from the given InputStream.
	 */
	synchronized private void load(InputStream stream) throws IOException {
		// Clearing first means a reload drops keys that were removed from the file.
		clear();
		PropertiesReader reader = new PropertiesReader(new InputStreamReader(stream));
		String line;
		while( (line = reader.readProperty()) != null) {
			int s = line.indexOf('=');
			// Lines without '=' or starting with it are ignored.
			if (s > 0) {
				String key = line.substring(0,s).trim().toLowerCase();
				String value = line.substring(s+1).trim();
				// Empty values are skipped, so "key=" reads the same as a missing key.
				if ("".equals(value))
					continue;
				Object obj = get(key);
				// A repeated key becomes a Vector of its values in file order; for example a=1
				// then a=2 gives [1, 2].
				if (obj instanceof String) {
					Vector vector = new Vector(4);
					vector.addElement(obj);
					vector.addElement(value);
					put(key, vector);
				} else if (obj instanceof Vector) {
					((Vector)obj).addElement(value);
					put(key, obj);
				} else {
					put(key, value);
				}							
			}
		}
	}

	/**
	 * Return the values in this cfg file with the given key.
	 */
	public String[] getStrings(String key) {
		Object value = get(key.toLowerCase());
		if (value == null) {
			return new String[0];
		}
		if (value instanceof String) {
			return new String[] { (String) value };
		}
		// Any value that is not a String here is the Vector built by load.
		Vector vector = (Vector) value;
		String[] strings = new String[vector.size()];
		vector.copyInto(strings);
		return strings;
	}

	/**
	 * Static class that implements a reader for reading properties.
	 */
	static class PropertiesReader extends LineNumberReader {
		
		public PropertiesReader(Reader reader) {
			super(reader);
		}

		public String readProperty() throws IOException {
			StringBuffer buffer = new StringBuffer();
			String line = null;
			while ((line = readLine()) != null) {
				line = line.trim();
				if (line.length() == 0)
					continue;
				// Comment lines count only when '#' is first after trimming.
				if (line.charAt(0) == '#')
					continue;
				// Only a line ending in space and backslash continues; both characters are
				// dropped, and "a \" followed by "b" gives "ab".
				if (line.endsWith(" \\")) {
					buffer.append(line.substring(0, line.length()-2));
				} else {
					buffer.append(line);
					return buffer.toString();
				}
			}
			return null;
		}
	}

	/**
	 * Rename this conf file by appending the given suffix to its path.
	 */
	public void rename(String suffix) throws IOException {
		// The suffix is appended to the whole path; "x" renames "sd.conf" to "sd.confx".
		AppFile.rename(filepath, filepath + suffix);
	}

} // end of AppConfiguration
