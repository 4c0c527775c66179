package com.ixvovel.cdsz.b10.ywcb.help;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.Gson;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.response.ShareAndOptimizedEntity;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * The app's share and optimisation settings (share link, share keys, welcome picture), fetched as
 * JSON from the book server. The last fetched settings are kept for getShareURL.
 */
public class ShareAndOptimizedHelper {

	/** JSON with the fields of ShareAndOptimizedEntity. */
	public static final String OPTIMIZED_URL = Constants.BASEURL + "app/getShareAndOptimizedInfo?officeId=" + Constants.OFFICEID;
	private static ShareAndOptimizedHelper instance;
	private ShareAndOptimizedEntity entity;

	public interface OptimizedCallback {
		/** content is null when the server sent an empty reply. */
		void onSuccess(ShareAndOptimizedEntity content);
		void onFailure(String content);
	}

	public interface WelPictureCallback {
		void onSuccess(Bitmap content);
		void onFailure(String content);
	}

	private ShareAndOptimizedHelper() {
	}

	public static synchronized ShareAndOptimizedHelper getInstance() {
		if (instance == null) {
			instance = new ShareAndOptimizedHelper();
		}
		return instance;
	}

	public static int getAppLauncherId() {
		return R.drawable.ic_launcher;
	}

	/**
	 * The share link of the last fetched settings, else the default link.
	 */
	public String getShareURL() {
		return entity == null ? ShareAndOptimizedEntity.defShareURL : entity.getShare_url();
	}

	/**
	 * Fetches the settings; the callback runs on the main thread.
	 */
	public void configAPPOptimizedInfo(Context context, final OptimizedCallback callback) {
		new AsyncHttpClient(context).get(OPTIMIZED_URL, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				ShareAndOptimizedEntity result;
				try {
					result = new Gson().fromJson(content, ShareAndOptimizedEntity.class);
				} catch (Exception e) {
					callback.onFailure(e.toString());
					return;
				}
				if (result != null) {
					entity = result;
				}
				callback.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				callback.onFailure(content);
			}
		});
	}

	/**
	 * Fetches the settings, then loads the welcome picture that cartoon_url names (a path on the
	 * book server). Settings without a picture, or a failed load, end in onFailure.
	 */
	public void configWelPicture(final Activity activity, final WelPictureCallback callback) {
		configAPPOptimizedInfo(activity, new OptimizedCallback() {
			@Override
			public void onSuccess(ShareAndOptimizedEntity content) {
				if (content == null || content.getCartoon_url() == null || content.getCartoon_url().trim().length() == 0) {
					callback.onFailure("no welcome picture");
					return;
				}
				ImageLoader.getInstance().loadImage(Constants.DOWNURL + content.getCartoon_url().trim(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						callback.onSuccess(loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						callback.onFailure(String.valueOf(failReason.getType()));
					}
				});
			}

			@Override
			public void onFailure(String content) {
				callback.onFailure(content);
			}
		});
	}

}
