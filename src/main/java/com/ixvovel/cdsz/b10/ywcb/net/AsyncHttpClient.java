/*
 * Runs GET and POST requests off the main thread. The public get and post overloads turn
 * RequestParams into a query string or a form body and hand it to send. send runs the exchange on
 * a shared thread pool and passes the decoded reply or the error to the handler, whose sendSuccess
 * and sendFailure post the callback to the main thread. A null body selects GET, and any non-null
 * body, even an empty one, selects POST.
 */
package com.ixvovel.cdsz.b10.ywcb.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP client: each request runs on a background thread over HttpURLConnection and
 * its result reaches the AsyncHttpResponseHandler on the main thread.
 */
public class AsyncHttpClient {

	/**
	 * Shared by every client instance; a cached pool reuses idle threads and adds a new one for a
	 * request when all are busy.
	 */
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();
	/**
	 * 20 000 ms, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private Context mContext;

	public AsyncHttpClient(Context context) {
		mContext = context;
	}

	/**
	 * True when the device has a connected network.
	 */
	public boolean isNetWorkAvilable() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		get(url, null, responseHandler);
	}

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		get(url, null, responseHandler);
	}

	/**
	 * GET with params appended to the URL's query; null params sends the URL as it is.
	 */
	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (params != null) {
			String query = params.getParamString();
			if (query.length() > 0) {
				// Joins with & when the URL already has a query, so "list?page=1" plus "id=7"
				// becomes "list?page=1&id=7".
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
		}
		send(url, null, responseHandler);
	}

	public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		post(url, params, responseHandler);
	}

	/**
	 * POST with params as a UTF-8 form body; null params sends an empty body.
	 */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		send(url, params == null ? "" : params.getParamString(), responseHandler);
	}

	private void send(final String url, final String body, final AsyncHttpResponseHandler handler) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (body != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					// Only statuses 200 to 299 count as success; a 304 or a 404 goes to onFailure
					// with the error body as content.
					if (code >= 200 && code < 300) {
						handler.sendSuccess(read(conn.getInputStream()));
					} else {
						// getErrorStream can return null, in which case read gives null content.
						String content = read(conn.getErrorStream());
						handler.sendFailure(new IOException("HTTP " + code + " " + url), content);
					}
				} catch (Exception e) {
					// Bad URLs, timeouts and I/O errors all arrive here, with the exception text
					// as content.
					handler.sendFailure(e, e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		// The whole body is buffered, then decoded as UTF-8 whatever charset the server declares.
		return out.toString("UTF-8");
	}

}
