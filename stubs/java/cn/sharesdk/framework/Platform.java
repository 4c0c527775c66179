// Host stand-in for the share and sign-in SDK (cn.sharesdk): a platform with no account and no client on the
// device, so sign-in and sharing report an error to the listener.
package cn.sharesdk.framework;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;
	private final PlatformDb db = new PlatformDb();

	public abstract String getName();

	/** Whether an account is signed in: never here. */
	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		if (listener != null)
			listener.onError(this, ACTION_AUTHORIZING, unavailable());
	}

	public void share(ShareParams params) {
		if (listener != null)
			listener.onError(this, ACTION_SHARE, unavailable());
	}

	public void removeAccount() {
		db.removeAccount();
	}

	/** The error that sign-in and sharing report. */
	protected Throwable unavailable() {
		return new Throwable(getName() + " is not available on this device");
	}

	public static class ShareParams {
		public String title, text, url, imageUrl;
		public int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
