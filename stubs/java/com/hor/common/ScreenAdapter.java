// Stand-in for the maker's common library (com.hor.common): scales sizes of a fixed-width design to the screen.
package com.hor.common;

import android.app.Activity;
import android.content.res.Resources;

public class ScreenAdapter {
	/** Width in pixels of the design the sizes are taken from. */
	private static volatile float designWidth = 640.0F;
	/** Screen width divided by design width; 0 until initRatio runs. */
	private static volatile float ratio;

	public static void initDesign(float width) {
		designWidth = width;
	}

	public static void initRatio(Activity activity) {
		ratio = activity.getResources().getDisplayMetrics().widthPixels / designWidth;
	}

	/** Design pixels to screen pixels; before initRatio the system's screen width gives the ratio. */
	public static int calcWidth(int designPixels) {
		float r = ratio > 0 ? ratio : Resources.getSystem().getDisplayMetrics().widthPixels / designWidth;
		return Math.round(designPixels * r);
	}
}
