package com.ixvovel.cdsz.b10.ywcb.utils;

import android.content.Context;

import java.util.Locale;

public class ConversionUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** A price as the server sends it ("12.5") with two decimals ("12.50"); text that is no number (or null) comes back as it is. */
	public static String getNumber(String price) {
		try {
			return String.format(Locale.US, "%.2f", Double.parseDouble(price.trim()));
		} catch (Exception e) {
			return price;
		}
	}
}
