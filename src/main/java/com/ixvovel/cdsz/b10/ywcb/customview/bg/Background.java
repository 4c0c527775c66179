/*
 * Static entry point that starts a fluent background builder around a new, empty
 * StateListDrawable.
 */
package com.ixvovel.cdsz.b10.ywcb.customview.bg;

import android.graphics.drawable.StateListDrawable;

public class Background {
	
	/**
	 * <p>返回一个DrawableCreater的实例</p>
	 * @return
	 */
	public static DrawableCreater with() {
		return new DrawableCreater(new StateListDrawable());
	}
	
}
