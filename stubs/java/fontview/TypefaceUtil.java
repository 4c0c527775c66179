// Stand-in for the font helper (fontview): applies the app's font, assets/fonts/xihei.TTF, as the default typeface.
package fontview;

import android.app.Activity;

import appfont.java.com.whinc.widget.fontview.FontUtils;

public class TypefaceUtil {
	public static final String FONT_ASSET = "fonts/xihei.TTF";

	/** Called before the activity's views are made, so they are drawn with the app's font. */
	public static void replaceFont(Activity activity) {
		FontUtils.getInstance().replaceSystemDefaultFontFromAsset(activity, FONT_ASSET);
	}
}
