// Host stand-in for the social share SDK's key registry (com.umeng.socialize): keeps the platform keys.
package com.umeng.socialize;

public class PlatformConfig {
	public static String weixinId, weixinSecret, sinaWeiboKey, sinaWeiboSecret;

	public static void setWeixin(String id, String secret) {
		weixinId = id;
		weixinSecret = secret;
	}

	public static void setSinaWeibo(String key, String secret) {
		sinaWeiboKey = key;
		sinaWeiboSecret = secret;
	}
}
