/*
 * Int constants naming three code-generation progress stages, numbered 1 to 3.
 */
package com.hp.util;

public class AppCodeGenProgressEnum {
	public final static int START = 1;
	public final static int PROCESSING = 2;
	public final static int COMPLETED = 3;
}
