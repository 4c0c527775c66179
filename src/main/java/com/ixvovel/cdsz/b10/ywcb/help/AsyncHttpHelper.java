/*
 * Static entry points for HTTP requests and JSON conversion, backed by one lazily created instance
 * that holds an AsyncHttpClient and a Gson. Each request method turns an optional field map into
 * RequestParams and sends it through the shared client. It then forwards success or failure to the
 * caller's callback, skipping the callback when it is null. The IHttpResponse overload of
 * getRequest sends a POST and parses the body into the callback's declared entity type, then
 * delivers the entity together with the raw text. Gson is created the first time any JSON method
 * needs it.
 */
package com.ixvovel.cdsz.b10.ywcb.help;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.BaseHttpResponse;
import com.ixvovel.cdsz.b10.ywcb.net.IHttpResponse;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

public final class AsyncHttpHelper {
	private static AsyncHttpHelper instance;
	private AsyncHttpClient httpClient;
	private Gson gson;

	/**
	 * If the application context is not set yet, the stack trace is only printed and the client is
	 * still built with a null context.
	 */
	private AsyncHttpHelper() {
		Context c = MyApplication.context;
		if (c == null) {
			try {
				throw new Exception("Application Context IS NULL!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		httpClient = new AsyncHttpClient(c);
	}

	/**
	 * 采用单例模式初始化{@link AsyncHttpClient}实例
	 * 
	 * @return AsyncHttpHelper
	 */
	private static AsyncHttpHelper getInstance() {
		// The outer check skips the lock once the instance exists; the inner check, under a lock
		// on AsyncHttpClient.class, stops two threads that both saw null from each building an
		// instance.
		if (instance == null) {
			synchronized (AsyncHttpClient.class) {
				if (instance == null)
					instance = new AsyncHttpHelper();
			}
		}
		return instance;
	}

	public static void getRequest(String httpURL,
			final BaseHttpResponse response) {
		getRequest(httpURL, null, response);
	}

	/**
	 * 发起一个GET请求.
	 * 
	 * @param httpURL
	 *            当前的Uri
	 * @param paramsMap
	 *            field:value
	 * @param response
	 *            从服务器端返回处理数据
	 */
	public static void getRequest(String httpURL,
			HashMap<String, String> paramsMap,
			final BaseHttpResponse response) {
		// A null map sends the request with null params rather than an empty set.
		RequestParams params = null;
		if (paramsMap != null)
			params = new RequestParams(paramsMap);
		getInstance().httpClient.get(httpURL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (response != null)
							response.onSuccess(content);

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (response != null)
							response.onFailure(error, content);
					}
				});
	}

	/**
	 * 发起一个Post请求,并将返回的JSON解析为实体.
	 * 
	 * @param httpURL
	 *            当前的Uri
	 * @param paramsMap
	 *            field:value
	 * @param response
	 *            从服务器端返回处理数据
	 */
	public static <Entity> void getRequest(String httpURL,
			HashMap<String, String> paramsMap,
			final IHttpResponse<Entity> response) {
		RequestParams params = null;
		if (paramsMap != null)
			params = new RequestParams(paramsMap);
		// Uses the client's post method, like postRequest, but parses the reply before calling
		// back.
		getInstance().httpClient.post(httpURL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (response != null) {
							// Entity is erased here: its type is read from the response's own class
							Type type = null;
							// Walks from the callback's class up through its superclasses,
							// checking only the interfaces each class lists directly; for example,
							// new IHttpResponse<Subject>(){...} yields Subject at the first step.
							// If no parameterized IHttpResponse is found, type stays null and the
							// entity passed on is null.
							for (Class<?> c = response.getClass(); type == null && c != null; c = c.getSuperclass())
								for (Type t : c.getGenericInterfaces())
									if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == IHttpResponse.class)
										type = ((ParameterizedType) t).getActualTypeArguments()[0];
							// A JsonParseException from malformed content leaves this callback
							// before response.onSuccess runs.
							Entity entity = AsyncHttpHelper.jsonParser(content,
									type);
							response.onSuccess(entity, content);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (response != null)
							response.onFailure(error, content);
					}
				});
	}

	public static <Entity> Entity jsonParser(String json, Type type)
			throws JsonParseException {
		Entity entity = null;
		// Empty or null text, or a null type, returns null without parsing; for example, an empty
		// body gives the caller a null entity.
		if (!TextUtils.isEmpty(json) && type != null) {
			// Gson is created on first use and then reused by every JSON helper in this class.
			if (getInstance().gson == null)
				getInstance().gson = new Gson();
			entity = getInstance().gson.fromJson(json, type);
		}
		return entity;
	}

	public static <Entity> Entity jsonParser(String json, Class<Entity> clz)
			throws JsonParseException {
		Entity entity = null;
		// Same rules as the Type version, for callers that have a plain class.
		if (!TextUtils.isEmpty(json) && clz != null) {
			if (getInstance().gson == null)
				getInstance().gson = new Gson();
			entity = getInstance().gson.fromJson(json, clz);
		}
		return entity;
	}

	public static String getJson(Object obj) {
		// A null object gives a null string, not the JSON text "null".
		if (obj == null)
			return null;
		else {
			if (getInstance().gson == null)
				getInstance().gson = new Gson();
			return getInstance().gson.toJson(obj);
		}

	}

	public static void postRequest(String httpURL,
			final BaseHttpResponse response) {
		// Delegates with a null map, so no RequestParams are built.
		postRequest(httpURL, null, response);
	}

	/**
	 * 发起一个Post请求.
	 * 
	 * @param httpURL
	 *            当前的Uri
	 * @param paramsMap
	 *            field:value
	 * @param response
	 *            从服务器端返回处理数据
	 */
	public static void postRequest(String httpURL,
			HashMap<String, String> paramsMap,
			final BaseHttpResponse response) {
		RequestParams params = null;
		if (paramsMap != null)
			params = new RequestParams(paramsMap);
		getInstance().httpClient.post(httpURL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (response != null)
							response.onSuccess(content);

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (response != null)
							response.onFailure(error, content);
					}
				});
	}

}
