// Host stand-in for the share and sign-in SDK (cn.sharesdk): hands out the platforms once initialised.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
	private static boolean initialised;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		initialised = true;
	}

	/** The platform of that name, or null before initSDK or for a platform this SDK lacks. */
	public static synchronized Platform getPlatform(Context context, String name) {
		if (!initialised)
			return null;
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = SinaWeibo.NAME.equals(name) ? new SinaWeibo() : Wechat.NAME.equals(name) ? new Wechat()
					: WechatMoments.NAME.equals(name) ? new WechatMoments() : null;
			if (platform != null)
				platforms.put(name, platform);
		}
		return platform;
	}

	public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
