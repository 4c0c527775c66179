// Host stand-in for the share and sign-in SDK (cn.sharesdk): WeChat friends, on a device without the WeChat client.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable unavailable() {
		return new WechatClientNotExistException();
	}

	public static class ShareParams extends Platform.ShareParams {
	}

	/** What WeChat platforms report when the WeChat client is not installed. */
	public static class WechatClientNotExistException extends Exception {
		public WechatClientNotExistException() {
			super("WeChat client is not installed");
		}
	}
}
