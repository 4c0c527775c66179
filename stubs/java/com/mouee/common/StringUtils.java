// Stand-in for the reader engine's common library (com.mouee.common): string and path helpers.
package com.mouee.common;

public class StringUtils {

	/** True for null and for "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** Joins a folder and a file name with exactly one "/" between them. */
	public static String contactForFile(String dir, String name) {
		if (dir.endsWith("/"))
			dir = dir.substring(0, dir.length() - 1);
		return name.startsWith("/") ? dir + name : dir + "/" + name;
	}
}
