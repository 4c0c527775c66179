/*
 * Checks a phone number or an email address, each by matching the whole string against one fixed
 * pattern.
 */
package com.ixvovel.cdsz.b10.ywcb.utils;

import java.util.regex.Pattern;

public class EmailUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** An 11-digit mainland mobile number such as 13812345678. */
	public static boolean isMobileNO(String mobiles) {
		return MOBILE.matcher(mobiles).matches();
	}

	public static boolean checkEmail(String email) {
		return EMAIL.matcher(email).matches();
	}
}
