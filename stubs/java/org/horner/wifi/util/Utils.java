// Stand-in for the maker's Wi-Fi transfer library (org.horner.wifi.util): storage check.
package org.horner.wifi.util;

import android.os.Environment;

public class Utils {

	/** True when the external storage is mounted and writable. */
	public static boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
