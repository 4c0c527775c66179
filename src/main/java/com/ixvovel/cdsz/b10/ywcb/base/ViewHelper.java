/*
 * Static helpers for common view chores: text and hint handling, visibility, measuring, sizing a
 * ListView or GridView to all of its rows so it can sit inside a scrolling parent, WebView setup
 * and toolbar styling. Methods that take a view skip the work, or return a default, when it is
 * null.
 */
package com.ixvovel.cdsz.b10.ywcb.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.customview.ToolbarView;

public class ViewHelper {
		
	/** 显示错误提示  */
	public static void setEditError(EditText editText, String hint) {
		if(!TextUtils.isEmpty(hint) && editText != null){
			// The text is cleared first so the red hint becomes visible; an empty or null hint
			// leaves the field untouched.
			editText.setText("");	
			editText.setHint(hint);
			editText.requestFocus();
			
			editText.setHintTextColor(Color.RED);
		}
	}
	
	/** 显示错误提示  */
	public static void setEditError(EditText editText, int hintResId) {
		if(editText != null){
			editText.setText("");	
			editText.setHint(hintResId);
			editText.requestFocus();
			
			editText.setHintTextColor(Color.RED);
		}
	}
	
	/** 设置启用状态，状态影响背景 */
	public static void setSelected(View view, boolean isSelect) {
		if (view != null) {
			view.setSelected(isSelect); 
		}
	}
	
	/**
	 * 设置文本
	 */
	public static void setText(TextView textView, String value) {
		setText(textView, value, "");
	}
	
	/** 设置文本 */
	public static void setText(TextView textView, int id) {
		if (textView != null) {
			textView.setText(id);
		}
	}
	
	/**
	 * 设置文本
	 */
	public static void setText(TextView textView, String value, String defValue) {
		if (textView != null) {
			// An empty value falls back to defValue, and an empty or null defValue becomes "", so
			// setText(view, null) sets an empty string.
			defValue = TextUtils.isEmpty(defValue) ? "" : defValue;
			value = TextUtils.isEmpty(value) ? defValue : value;
			textView.setText(value);
		}
	}
	
	/** 文字加下划线 */
	public static void addTextUnderline(TextView textView) {
		if (textView != null) {
			// setFlags replaces all paint flags with the underline flag alone, so flags such as
			// anti-aliasing that were set before are dropped.
			int flag = Paint.UNDERLINE_TEXT_FLAG;
			/** 设置画笔属性 */
			textView.getPaint().setFlags(flag);
		}
	}
	
	/**
	 * EditText/TextView获取文本数据是否为空
	 */
	public static boolean hasText(TextView textView) {
		// Despite the name, this returns true when the trimmed text is empty, and false when there
		// is text or the view is null.
		if (textView != null) {
			String temp = textView.getText().toString().trim();
			if (TextUtils.isEmpty(temp)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * EditText/TextView获取文本数据
	 */
	public static String getText(TextView textView) {
		return ViewHelper.getText(textView, "");
	}
	
	/**
	 * EditText/TextView获取文本数据
	 */
	public static String getText(TextView textView, String defVal) {
		if (textView != null) {
			// Whitespace-only text counts as empty and yields defVal; otherwise the trimmed text
			// is returned.
			String temp = textView.getText().toString().trim();
			if (!TextUtils.isEmpty(temp)) {
				defVal = temp;
			}
		}
		return defVal;
	}

	/**
	 * 判断视图的View.VISIBLE状态
	 */
	public static boolean isVisible(View v) {
		if (v == null) {
			return false;
		}
		return v.getVisibility() == View.VISIBLE;
	}
	
	
	/** 设置显示 */
	public static void visible(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	
	/** 隐藏view */
	public static void gone(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
	
	
	/** 测量View */
	public static void measureView(View v) {
		if (v != null) {
			// 不限定宽高测量（不一定准确）
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// Afterwards getMeasuredWidth and getMeasuredHeight hold the result; the view's layout
			// position is not changed.
			v.measure(w, h);
		}
	}
	
	
	
	/** 根据屏幕的分辨率对文字大小进行缩放 参数：当前屏幕的宽和高 文本大小 返回：最终的文本大小 */
	public static int resizeTextSize(int width, int heigh, int size) {
		
		// Scales against a 480 x 800 reference: a 720 x 1280 screen gives ratios 1.5 and 1.6, the
		// smaller 1.5 wins, and size 16 becomes 24.
		float wRadio = width * 1.0f / 480;
		float hRadio = heigh * 1.0f / 800;
		float radio = 1;
		
		try {
			// 以小的为准
			radio = Math.min(wRadio, hRadio);
			
		} catch (Exception e) {
			radio = 1;
		}
		
		size = Math.round(size * radio);
		
		return size;
	}
	
	/*******************************************************/
	
	/**
	 *  详细计算父对象中子控件所占的总的高度  --listView
	 *  效果同scrollView不能嵌套ListView一样
	 */
	public static void remeasureListView(ListView listView) {
		
		if (listView == null || listView.getAdapter() == null) {
			Logdog.e("remeasureListView", "ListView or Adapter is null");
			return;
		}
		
		// Every item view is built fresh through getView with a null convertView and measured with
		// spec 0, which is UNSPECIFIED, so the summed heights ignore the list's width and getView
		// runs once per item.
		ListAdapter adapter = listView.getAdapter();

		// 子的总高
		int totalHeight = 0;
		// 子的数量
		int len = adapter.getCount();

		/** 在迭代中计算子的总高 */
		for (int i = 0; i < len; i++) {
			/** 得到列表项 */
			View listItem = adapter.getView(i, null, listView);

			/** 让listItem计算自己的高 */
			listItem.measure(0, 0);

			/** 得到高 */
			int itemHeight = listItem.getMeasuredHeight();
			
			/** 累加 */
			totalHeight += itemHeight;
		}

		
		/** 负责所有listView里面item的总的显示高 */
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		
		/** 显示的高为子的总高 */
		/** 等价于父控件的高度 */
		/** 除第一行外，每个区域的顶部会有一条较细的分割线 */
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1)) ;
		
		// The height is all items plus one divider between each pair: three 100 px rows with a 2
		// px divider give 300 + 2 × 2 = 304. The list must already have layout params, which it
		// gets once added to a parent.
		listView.setLayoutParams(params);
	}
	

	
	/**
	 *  详细计算父对象中子控件所占的总的高度  -- GridView
	 *  效果同scrollView不能嵌套ListView一样
	 */
	public static void remeasureGridView(GridView gridView) {

		if (gridView == null || gridView.getAdapter() == null) {
			Logdog.e("remeasureGridView", "GridView or Adapter is null");
			return;
		}
		
		// The row count is the item count divided by the columns, rounded up: 7 items in 3 columns
		// give 3 rows.
		ListAdapter adapter = gridView.getAdapter();
		
		// 子的数量
		int listItemCount = adapter.getCount();
		
		// 子的总高
		int totalHeight = 0;
		
		 

		// 获取GridView的列数
		int mNumColumn = gridView.getNumColumns();

		// 先算出GridView的行数
		int lineCount = 0;

		// 行数=子的数量/列数
		if (listItemCount % mNumColumn == 0)
			lineCount = listItemCount / mNumColumn;
		else
			lineCount = listItemCount / mNumColumn + 1;
		// 算出每一行的高(gridView中每一行的高度一样)
		for (int i = 0; i < listItemCount; i++) {
			// 获得子项
			View listItem = adapter.getView(i, null, gridView);
			// 计算子项的宽，高
			listItem.measure(0, 0);
			
			// 得到gridView的总的高（每一行的高和GridView的行数相乘得到）
			totalHeight = listItem.getMeasuredHeight() * lineCount ;
		}
		
		/** 负责所有gridView里面item的总的显示高 */
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		
		// Only the last item's height survives the loop, multiplied by the row count, so every row
		// is taken to be as tall as that item; 100 px plus one fading-edge length per row are
		// added on top. For 3 rows of 120 px with a 10 px fading edge, the height is 360 + 100 +
		// 30 = 490.
		params.height = totalHeight + 100 + gridView.getVerticalFadingEdgeLength() * lineCount ;
		
		gridView.setLayoutParams(params);
	}
	
	/**************************** 本地浏览相关设置 ********************************************/

	/** 配置webView的显示参数 */
	@SuppressLint("NewApi")
	public static void setWebView(WebView webView, String url) {
		
		if (webView == null) {
			return;
		}
		/** view 加载就绪 */
		WebSettings webSettings = webView.getSettings();
		
		/** 设置渲染优先级 */
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// JavaScript stays enabled for every page this view loads afterwards.
		webSettings.setJavaScriptEnabled(true);
		
		/** 允许网页缩放 */
		webSettings.setSupportZoom(true);
		/** 显示“放大器” */
		webSettings.setBuiltInZoomControls(true);
		/** 显示缩放控制按钮 */
		webSettings.setDisplayZoomControls(true);
		/** 排版 */
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		/** 按概览模式加载网页 */
		webSettings.setLoadWithOverviewMode(true);
		/** 设置文字大小 */
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
	}

	
	/** 设置webview */
	public static void setWebView(Context context, WebView webView, String url, WebViewClient webViewClient) { 
		// The settings come from the two-argument overload, which also makes the view visible and
		// installs the client when one is given; the URL is loaded even when the client is null.
		setWebView(webView, webViewClient);
		if(webView != null) {
			webView.loadUrl(url);
		}
	}
	
	
	/** 设置webview */
	public static void setWebView(WebView webView, WebViewClient webViewClient) { 
		if(webView != null) {
			webView.setVisibility(View.VISIBLE);
			WebSettings webSettings = webView.getSettings();
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			if (webViewClient != null) {
				webView.setWebViewClient(webViewClient);
			}
		}
	}

	
	public static void configTitleBar (ToolbarView titleView, Resources resources) {
		
		// All toolbar colors are read from resources here, so a null Resources returns early and
		// leaves the toolbar at its defaults.
		if (titleView == null || resources == null) {
			return;
		}
		/** 沉浸式通知栏 */
		titleView.setImmersive(true);
		titleView.setBackgroundResource(R.color.colToolbarBg);
		titleView.setTitleColor(resources.getColor(R.color.contentTextColor));
		titleView.setTitleSize(18);

		/** 副标题颜色 */
		titleView.setSubTitleColor(resources.getColor(R.color.headlineTextColor));
		titleView.setActionTextColor(resources.getColor(R.color.contentTextColor));
		/** 左边图标 */
		titleView.setLeftImageResource(R.drawable.ic_red_back_arrow);
		titleView.setLeftTextSize(14);
		titleView.setLeftTextColor(resources.getColor(R.color.contentTextColor));
	}
	
	
	/** 隐藏左边图标 */
	public static void hideToolbarLeft(ToolbarView toolbarView) {
		if (toolbarView != null) {
			toolbarView.setLeftImageResource(0);
		}
	}
	
	
	

}
