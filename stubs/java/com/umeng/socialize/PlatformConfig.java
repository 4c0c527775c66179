// Host stand-in for the social share SDK's key registry (com.umeng.socialize): takes the platform keys.
package com.umeng.socialize;

public class PlatformConfig {
	public static void setWeixin(String id, String secret) {
	}

	public static void setSinaWeibo(String key, String secret) {
	}
}
