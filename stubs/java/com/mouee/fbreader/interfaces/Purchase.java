// Stand-in for the EPUB reader engine's purchase hook (com.mouee.fbreader.interfaces): what the host app implements.
package com.mouee.fbreader.interfaces;

import android.app.Activity;

public interface Purchase {

	/** Called by the reader when a trial book reaches its limit (limit: the trial rate). */
	void tipPurchase(Activity context, int limit, String bookID);

	/** Called by the reader when it opens. */
	void registerReceiver(Activity context);

	/** Starts the payment of the book. */
	void performPay();

	/** Called by the reader when it closes. */
	void unregisterReceiver(Activity context);
}
