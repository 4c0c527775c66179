package com.ixvovel.cdsz.b10.ywcb.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Callbacks of one AsyncHttpClient request. Both run on the main thread, so they may touch views.
 * A subclass overrides the ones it needs.
 */
public class AsyncHttpResponseHandler {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The reply body, read as UTF-8, of a request answered with a 2xx status.
	 */
	public void onSuccess(String content) {
	}

	/**
	 * A request that could not be made or was answered with another status. content is the reply
	 * body when there is one, else the error's message.
	 */
	public void onFailure(Throwable error, String content) {
		Log.w("AsyncHttpClient", "request failed: " + content, error);
	}

	void sendSuccess(final String content) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(content);
			}
		});
	}

	void sendFailure(final Throwable error, final String content) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(error, content);
			}
		});
	}

}
