/*
 * Confirmation screen shown after a redemption. It carries the exchange screen's title and a link
 * to the purchased-books list, with the same red-marked text and flag handling as
 * ExchangeActivity. Following the link opens HasBuyActivity and closes this screen, and the back
 * button only closes it.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.customview.LinkView;
import com.umeng.analytics.MobclickAgent;

public class ExchangeCompleteActivity extends Activity implements View.OnClickListener {

	/**
	 * True once the link has been followed; an ordinary click on the link view resets it.
	 */
	private boolean isLinkViewClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_complete_layout);
		initView();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		ImageButton backBtn = (ImageButton)findViewById(R.id.left_btn);
		TextView tv = (TextView)findViewById(R.id.tv_title);
		tv.setText("兑换码兑换");
		backBtn.setOnClickListener(this);
		LinkView textView2 = (LinkView)findViewById(R.id.textView2);
		// The red span covers the whole first string, and setLinkText then receives the view's
		// full combined text.
		SpannableString spannableString = new SpannableString("<a href=\"http://www.google.com\">已购图书</a>");
		spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView2.append(spannableString);
		textView2.append("去查看，展开精品阅读之旅!");
		textView2.setLinkText(textView2.getText().toString());
		textView2.setOnClickListener(linkViewClickListener);
		textView2.setLinkClickListener(linkClickListener);
	}

	public boolean isLinkViewClick() {
		return isLinkViewClick;
	}

	public void setLinkViewClick(boolean isLinkViewClick) {
		this.isLinkViewClick = isLinkViewClick;
	}

	private View.OnClickListener linkViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isLinkViewClick();
			setLinkViewClick(false);
		}
	};

	private LinkView.OnLinkClickListener linkClickListener = new LinkView.OnLinkClickListener() {
		@Override
		public void onLinkClick(View v) {
			Intent intent2 = new Intent(ExchangeCompleteActivity.this,HasBuyActivity.class);
			startActivity(intent2);
			// Finishing here means that Back from the purchased-books screen does not return to
			// this confirmation.
			finish();
			setLinkViewClick(true);

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		}
	}

}
