// Host stand-in for the share and sign-in SDK (cn.sharesdk): the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
	/** No account is ever signed in here, so the name stays null. */
	private String userName;

	public String getUserName() {
		return userName;
	}

	void removeAccount() {
		userName = null;
	}
}
