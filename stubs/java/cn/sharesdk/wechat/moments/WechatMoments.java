// Host stand-in for the share and sign-in SDK (cn.sharesdk): WeChat Moments, on a device without the WeChat client.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable unavailable() {
		return new Wechat.WechatClientNotExistException();
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
