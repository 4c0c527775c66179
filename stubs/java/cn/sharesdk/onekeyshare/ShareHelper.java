// Host stand-in for the share SDK's one-key share panel (cn.sharesdk.onekeyshare): tells the user sharing is not available.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.widget.Toast;

public class ShareHelper {

	/** Would open the share panel for the link; here no share client exists, and the user is told so. */
	public static void share(Activity activity, String title, String imageUrl, String linkUrl, int launcherId,
			int appNameId) {
		Toast.makeText(activity, activity.getString(appNameId) + "：分享功能暂不可用", Toast.LENGTH_SHORT).show();
	}
}
