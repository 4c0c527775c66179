/*
 * Base fragment that inflates the layout named by bindLayoutId, injects annotated views from it,
 * then calls afterInjectView before returning the view to the framework. It also provides resource
 * lookups, toasts and a reusable loading dialog built through PromptUtil, and it clears references
 * on destroy.
 */
package com.ixvovel.cdsz.b10.ywcb.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixvovel.cdsz.b10.ywcb.utils.PromptUtil;
import com.rygz.injectlibrary.InjectHelper;

/**
 * fragment基类模板
 */

public abstract class SuperFragment extends Fragment {
	
	/**
	 * Holds the runtime subclass's simple name, so each subclass logs under its own name.
	 */
	protected String TAG = getClass().getSimpleName();

	/** 上下文 */
	protected Context context;
	
	protected View rootView;
	
	protected Dialog alertDialog;
	
	
	/** 当前屏幕分辨率相关类  */
	protected DisplayMetrics screenMetrics;
	
	/** 显示的宽度 */
	protected int screenWidth;

	/** 显示的高度 */
	protected int screenHeight;

	/** 显示的屏幕密度 */
	protected float screenDensity;
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		dismissProgressDialog();
		rootView = null;
		alertDialog = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// context is the host activity captured in onCreate; it is not cleared later, and
		// showProgressDialog builds its dialog with it.
		context = getActivity();
	}

	/** 获取当前分辨率相关类  */
	protected void getDisplayParameter() {
		screenMetrics = getResources().getDisplayMetrics();
		screenWidth = screenMetrics.widthPixels;
		screenHeight = screenMetrics.heightPixels; 
		screenDensity = screenMetrics.density;
	}
	
	
	/** 这里才是fragment真正创建布局的位置 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int resID = bindLayoutId();
		
		// Inflating with a null parent means the layout root's own layout params are not applied;
		// the container decides the size.
		rootView = inflater.inflate(resID, null, false);
		InjectHelper.inject(this, rootView);
		
		// Subclasses can use injected fields from here on, because injection finished on the line
		// before.
		afterInjectView();
		
		return rootView;
	}
	
	/**********************************************************************************************/
	
	/** 已经注入view，处理其它事 */
	public abstract void afterInjectView();
	
	/**********************************************************************************************/
	
	/** 创建view */
	public abstract int bindLayoutId();

	/** 得到id对应的颜色 */
	public int getColorById(int colorId) {
		return getResources().getColor(colorId);
	}
	
	public ColorStateList getColorStateListById(int colorId) {
		return getResources().getColorStateList(colorId);
		
	}
	
	/** 得到id对应的drawable,过时方法 */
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
			// This must be called while the fragment is attached, because the toast context is
			// getActivity().
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 弹出吐司
	 * 
	 * @param resId
	 *            文展id
	 * @return void
	 */
	public void toast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}
	
	/*******************************************************/

	/** 加载进度条 */
	protected void showProgressDialog(String message) {
		
		try {
			// Unlike the activity version, the first dialog is kept and reused, so the message
			// argument matters only when the dialog is first built.
			if (alertDialog == null) {
				alertDialog = PromptUtil.loadingDialog(context, message);
			}

			if (alertDialog != null) {
				alertDialog.show();
			}
		} catch (Exception e) {
		}
	}
	/** 取消加载进度条 */
	protected void dismissProgressDialog() {
		
		try {
			// The isShowing check makes this a no-op when nothing is shown; any exception is
			// swallowed.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

}
