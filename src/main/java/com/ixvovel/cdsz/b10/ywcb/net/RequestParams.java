package com.ixvovel.cdsz.b10.ywcb.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, sent as a UTF-8 form body by a POST and appended to the URL by a GET. Keys
 * keep their insertion order.
 */
public class RequestParams {

	private LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	public RequestParams(Map<String, String> source) {
		// Entries are copied, so later changes to the map are not seen.
		urlParams.putAll(source);
	}

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	/**
	 * "a=1&b=%E4%B8%AD": every key and value URL-encoded as UTF-8; a null value is sent empty.
	 */
	String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

}
