/*
 * Opens the page from the "url" extra in an in-app WebView with JavaScript turned on, and uses
 * "name" as the title, or "详情" when that is empty. The hardware back key steps back through the
 * page history first and leaves the activity only when there is none left. The WebView is
 * destroyed together with the activity.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;

/**
 * 网页广告/活动: 在 WebView 中打开 url, 以 name 为标题
 */
public class BookWebViewActivity extends Activity implements View.OnClickListener {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookwebview_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(name) ? "详情" : name);
		findViewById(R.id.left_btn).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: after following two links, back returns to the second page, then to the first,
		// then finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView when the page is destroyed.
		webView.destroy();
		super.onDestroy();
	}
}
