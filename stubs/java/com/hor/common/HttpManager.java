// Stand-in for the maker's common library (com.hor.common): plain HTTP over HttpURLConnection.
package com.hor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpManager {
	private static final String TAG = "HttpManager";
	private static final int TIMEOUT = 20000;

	/** GET: the body decoded with charset, or null when the request fails. */
	public static String getUrlContent(String url, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			return readBody(conn, charset);
		} catch (IOException e) {
			Log.e(TAG, "GET " + url, e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** POST of the map as a UTF-8 form: the body, or null when the request fails. */
	public static String postDataToUrl(String url, HashMap<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> p : params.entrySet()) {
				if (form.length() > 0)
					form.append('&');
				String value = p.getValue() == null ? "" : p.getValue();
				form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return readBody(conn, "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "POST " + url, e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Saves the resource at localPath, creating its folders: localPath, or "" when it fails. */
	public static String downLoadResource(String url, String localPath) {
		HttpURLConnection conn = null;
		File file = new File(localPath);
		try {
			conn = open(url);
			if (conn.getResponseCode() / 100 != 2)
				return "";
			File dir = file.getParentFile();
			if (dir != null)
				dir.mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			return localPath;
		} catch (IOException e) {
			Log.e(TAG, "download " + url, e);
			file.delete();
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** The body of a 2xx answer, null for any other status. */
	private static String readBody(HttpURLConnection conn, String charset) throws IOException {
		if (conn.getResponseCode() / 100 != 2)
			return null;
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			copy(in, body);
		} finally {
			in.close();
		}
		return body.toString(charset);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
	}
}
