package com.ixvovel.cdsz.b10.ywcb.base;

import android.util.Log;

/**
 * Logs any number of values on one line under the tag "Logdog"; a Throwable among them adds its stack
 * trace.
 */
public class Logdog {

	private static final String TAG = "Logdog";

	public static void e(Object... objs) {
		Log.e(TAG, join(objs));
	}

	public static void w(Object... objs) {
		Log.w(TAG, join(objs));
	}

	public static void i(Object... objs) {
		Log.i(TAG, join(objs));
	}

	private static String join(Object... objs) {
		StringBuilder sb = new StringBuilder();
		if (objs != null) {
			for (Object o : objs) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
			}
		}
		return sb.toString();
	}
}
