/*
 * Shows the app name and the installed version, offers a feedback entry and a back button, and
 * reports the screen's resume and pause to the analytics agent.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于：应用名称、版本号和建议反馈入口。
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于我们");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		findViewById(R.id.feedback_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_about_name)).setText(getString(R.string.app_name));
		TextView tv_about_version = (TextView) findViewById(R.id.tv_about_version);
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			// For a versionName of 1.2 the label reads 版本：V1.2; if the package lookup throws, the
			// label keeps its layout text.
			tv_about_version.setText("版本：V" + pi.versionName);
		} catch (Exception e) {
		}
	}

	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can time the visit to this screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		// The feedback row opens FeedbackActivity while this screen stays on the back stack.
		case R.id.feedback_layout:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		}
	}
}
