// Stand-in for the maker's common library (com.hor.common): the string test the app uses everywhere.
package com.hor.common;

public class StringUtils {

	/** True for null, for "" and for text made only of blanks. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
