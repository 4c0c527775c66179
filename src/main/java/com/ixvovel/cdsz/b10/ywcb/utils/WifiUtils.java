/*
 * Reports whether the Wi-Fi network is connected at this moment.
 */
package com.ixvovel.cdsz.b10.ywcb.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtils {

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without Wi-Fi gives null info, which counts as not connected.
		return info != null && info.isConnected();
	}
}
