/*
 * Static helpers that turn design-pixel sizes into screen pixels through ScreenAdapter.calcWidth
 * and then apply them to a view's layout params or text size, or wrap them in new RelativeLayout
 * or FrameLayout params. Heights also go through calcWidth, so both dimensions scale by the same
 * width-based factor.
 */
package com.ixvovel.cdsz.b10.ywcb.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;

/**
 * Sizes in pixels of the 640-wide design, scaled to the screen through ScreenAdapter.
 */
public class CalculateUtil {

	/** Height of a screen's title bar in design pixels. */
	private static final int TITLE_HEIGHT = 88;

	public static void setTitleParams(View titleView) {
		ViewGroup.LayoutParams lp = titleView.getLayoutParams();
		// The view must already have layout params; unlike calculateViewSize, nothing here
		// replaces null params.
		lp.height = ScreenAdapter.calcWidth(TITLE_HEIGHT);
		titleView.setLayoutParams(lp);
	}

	public static void calculateViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(0, 0);
		}
		lp.width = ScreenAdapter.calcWidth(width);
		lp.height = ScreenAdapter.calcWidth(height);
		view.setLayoutParams(lp);
	}

	public static void calculateTextSize(TextView view, int size) {
		// COMPLEX_UNIT_PX takes the size as raw pixels, so the system's text scaling does not
		// scale the value a second time.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(size));
	}

	public static RelativeLayout.LayoutParams calculateParams(int width, int height) {
		return new RelativeLayout.LayoutParams(ScreenAdapter.calcWidth(width), ScreenAdapter.calcWidth(height));
	}

	public static FrameLayout.LayoutParams calcFrameLayoutParams(int width, int height) {
		return new FrameLayout.LayoutParams(ScreenAdapter.calcWidth(width), ScreenAdapter.calcWidth(height));
	}
}
