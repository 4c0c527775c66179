package com.ixvovel.cdsz.b10.ywcb.shadows;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** LocalActivityManager asks this SDK 35 class about every tab intent; no tab is a sandbox activity. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
		return false;
	}
}
