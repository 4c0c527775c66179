/*
 * Base activity that forces portrait orientation and wraps whatever layout a subclass sets in a
 * vertical LinearLayout with a ToolbarView on top. It then injects annotated views, paints the
 * content background and calls initializedView. It also offers resource lookups, toasts, a loading
 * dialog from PromptUtil, and package and OS version readers. hideToolbarView must be called
 * before setContentView to get a bare layout, because the flag is read only while the view is
 * being set. onDestroy drops the view references and dismisses the dialog.
 */
package com.ixvovel.cdsz.b10.ywcb.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.customview.ToolbarView;
import com.ixvovel.cdsz.b10.ywcb.utils.PromptUtil;
import com.rygz.injectlibrary.InjectHelper;

/**
 * activity基类模板
 */

@SuppressLint("NewApi")
public abstract class SuperActivity extends FragmentActivity {
	
	/** 上下文 */
	protected Context context;
	
	/** 根布局 */
	private LinearLayout rootView;
	
	/** 内容区 */
	protected View contentView;

	/** 标题栏 */
	protected ToolbarView toolbarView; 
	
	/**
	 * The loading dialog; showProgressDialog replaces it on every call, so dismissProgressDialog
	 * reaches only the most recent one.
	 */
	protected Dialog alertDialog; 
	
	/** 当前屏幕分辨率相关类  */
	protected DisplayMetrics screenMetrics;
	
	/** 显示的宽度 */
	protected int screenWidth;

	/** 显示的高度 */
	protected int screenHeight;

	/** 显示的屏幕密度 */
	protected float screenDensity;
	
	/**
	 * Read by setContentView(View); it starts true and only hideToolbarView changes it, to false.
	 */
	private boolean hasTitleView = true;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		rootView = null;
		screenMetrics = null;
		toolbarView = null;
		contentView = null;
		
		// The dialog is dismissed before its reference is cleared, so one still showing is closed
		// while it can still be reached.
		dismissProgressDialog();
		alertDialog = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 禁止横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// context is this activity from here on, so showProgressDialog needs onCreate to have run
		// first.
		context = this;
	}

	
	
	
	/** 获取当前分辨率相关类  */
	protected void getDisplayParameter() {
		// The screen fields stay 0 until a subclass calls this; nothing in this class calls it.
		screenMetrics = getResources().getDisplayMetrics();
		screenWidth = screenMetrics.widthPixels;
		screenHeight = screenMetrics.heightPixels; 
		screenDensity = screenMetrics.density;
	}
	
	/**
	 *  布局视图 【包含标题栏】
	 */
	
	@Override
	public void setContentView(View view) {
		
		// With the title bar, the passed view becomes the second child under the toolbar and takes
		// the remaining height, and contentView points at the wrapper, so setContentBackground
		// colors the wrapper rather than the passed view.
		if (hasTitleView) {
			// 加入标题栏
			rootView = new LinearLayout(this);
			rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			rootView.setOrientation(LinearLayout.VERTICAL);
			// 配置标题栏
			toolbarView = new ToolbarView(this);
			ViewHelper.configTitleBar(toolbarView, getResources());
			StatusBarConfig.setSystemBar(this, R.color.colToolbarBg);
	
			rootView.addView(toolbarView, 0);
			rootView.addView(view, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			contentView = rootView;
			
			// This goes to the two-argument overload, which calls the framework directly, so it
			// does not recurse into this method.
			setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			contentView = view;
			setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		// Injection runs after the view is attached so the annotated fields can be found in the
		// layout; initializedView comes last and may rely on them.
		InjectHelper.inject(this);
		
		setContentBackground(R.color.colBackground);

		initializedView();
		

		
	}
	
	
	/*******************************************************/
	
	/** 初始化视图 */
	protected void initializedView () {
		
		// toolbarView is null when hideToolbarView was called first, so a bare layout gets no
		// title and no back handling.
		if (toolbarView != null) {
			// 设置主标题
			toolbarView.setTitle(getTitle());
			// 左边返回
			toolbarView.setLeftClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLeftClick();
				}
			});
		}
	}
	
	
	/*******************************************************/

	
	/** 设置内容区背景颜色  */
	public void setContentBackground (int color) {
		if (contentView != null) {
			contentView.setBackgroundResource(color);
		}
	} 
	
	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	@Override
	public void setContentView(int viewId) {
		// Inflating with a null root drops the layout root's own layout params;
		// setContentView(View) then gives it MATCH_PARENT in both directions.
		setContentView(getLayoutInflater().inflate(viewId, null));
	}
	
	/** 返回 */
	protected void onLeftClick() {
		// Subclasses override this to change what the toolbar's left button does; the default
		// closes the activity.
		finish();
	}
	
	/** 隐藏顶部 */
	public void hideToolbarView() {
		// Only a later setContentView call sees this; a toolbar that was already built stays in
		// place.
		hasTitleView = false;
	}
	
	
	/** 得到id对应的颜色 */
	public int getColorById(int colorId) {
		return getResources().getColor(colorId);
	}

	public ColorStateList getColorStateListById(int colorId) {
		return getResources().getColorStateList(colorId);
		
	}
	
	/** 得到id对应的drawable */
	@SuppressWarnings("deprecation")
	public Drawable getDrawableById(int drawableId) {
		return getResources().getDrawable(drawableId);
	}
	
	public float getDimensionById(int id) {
		return getResources().getDimension(id);
	}
	
	
	/**********************************************************************************************/
	
	
	/**
	 * 弹出吐司
	 * 
	 * @param text
	 * @return void
	 */
	public void toast(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Empty or null text shows nothing.
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 弹出吐司
	 * 
	 * @param resId
	 * @return void
	 */
	public void toast(int resId) {
		
		// Unlike the text overload, there is no empty check; the resource id goes straight to
		// Toast.
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	
	/*******************************************************/

	/** 加载进度条 */
	protected void showProgressDialog(String message) {
		
		try {
			alertDialog = PromptUtil.loadingDialog(context, message);
			if(alertDialog!=null){
				alertDialog.show();
			}
		} catch (Exception e) {
		}
	}
	/** 取消加载进度条 */
	protected void dismissProgressDialog() {
		
		try {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	/**** 单位转换相关************************************/
	
	/**
	 * 从像素转为dip
	 * @param pix
	 * @return
	 */
	public float convertPixToDip(float pix) {
		// With COMPLEX_UNIT_PX, applyDimension returns the value as given, so 30 comes back as 30
		// whatever the density.
		float dip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, pix,
				getResources().getDisplayMetrics());
		return dip;
	}

	/**
	 * 从dip转为像素
	 * @param dp
	 * @return
	 */
	public float convertDipToPix(int dp) {
		// Multiplies by the display density: 10 dp on a density of 2.0 gives 20.0 px.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
		return px;
	}

	/** 
	 * 得到包内包版本号
	 * @return
	 */
	public String getVersionName() {
		String result = null;
		PackageInfo packageInfo = getPackageInformation();
		if (packageInfo == null) {
			return result;
		} else {
			result = packageInfo.versionName;
			return result;
		}
	}

	/** 得到包内版本号 */
	public int getVersionCode() {
		// -1 signals that the package info could not be read.
		int result = -1;
		PackageInfo packageInfo = getPackageInformation();
		if (packageInfo == null) {
			return result;
		} else {
			result = packageInfo.versionCode;
			return result;
		}
	}

	/** 得到包信息 */
	public PackageInfo getPackageInformation() {
		PackageInfo packageInfo = null;
		try {
			/** 得到包管理器 */
			PackageManager packageManager = getPackageManager();
			/** 判断 */
			if (packageManager == null) {
				return packageInfo;
			} else {
				// Flag 0 asks only for basic fields such as versionName and versionCode; any
				// exception, including a missing package, yields null.
				String packageName = this.getPackageName();
				if (TextUtils.isEmpty(packageName)) {
					return packageInfo;
				} else {
					/**
					 * android.content.pm.PackageInfo 参数二表示，请求包中有什么（权限、活动，服务，提供） getPackageInfo返回
					 * PackageInfo
					 */
					packageInfo = packageManager.getPackageInfo(packageName, 0);
					if (packageInfo == null) {
						return null;
					} else {
						return packageInfo;
					}
				}
			}
		} catch (Exception e) {
			packageInfo = null;
		}
		return packageInfo;
	}
	
	/** 得到系统版本号 */
	public float getAndroidOSVersion() {
		Float version = null;
		try {
			String userReleaseVersion = android.os.Build.VERSION.RELEASE;
			// At most the first three characters are parsed: "4.4.2" gives 4.4, "7.1.1" gives 7.1 and
			// "9" or "15" gives 9 or 15. A release string that does not parse gives 0.
			if (!TextUtils.isEmpty(userReleaseVersion)) {
				/** 取出前3位 */
				version = Float.valueOf(userReleaseVersion.substring(0, Math.min(3, userReleaseVersion.length())));
			}
		} catch (NumberFormatException e) {
			version = 0f;
		}
		// A null or empty release string also gives 0.
		return version == null ? 0 : version;
	}
}
