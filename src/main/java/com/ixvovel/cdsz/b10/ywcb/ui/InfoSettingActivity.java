/*
 * Account settings screen that shows the stored phone number, or the nickname when no phone is
 * stored. Its rows open screens to change the name (request 300), the password (request 100) and
 * the phone (no result). onActivityResult closes this screen on result 200 and reloads the
 * nickname on result 300. Exit clears the login fields in VipUserCache and closes. onResume and
 * onPause report the screen to MobclickAgent.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.umeng.analytics.MobclickAgent;

public class InfoSettingActivity extends Activity implements View.OnClickListener{
	/**
	 * Created in onCreate before initView, which reads phone and nickname from it.
	 */
	private VipUserCache vip;
	private TextView et_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infosetting_layout);
		vip = new VipUserCache(this);
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	private void initView(){
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("账号设置");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		View change_phone_layout = findViewById(R.id.change_phone_layout);
		change_phone_layout.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		View name_layout = findViewById(R.id.name_layout);
		View password_layout = findViewById(R.id.password_layout);
		name_layout.setOnClickListener(this);
		password_layout.setOnClickListener(this);
		Button exit_btn = (Button) findViewById(R.id.exit_btn);
		CalculateUtil.calculateTextSize(exit_btn, 36);
		exit_btn.setOnClickListener(this);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_phone_title = (TextView) findViewById(R.id.tv_phone_title);
		TextView tv_password = (TextView) findViewById(R.id.tv_password);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_name = (TextView) findViewById(R.id.et_name);
		CalculateUtil.calculateTextSize(tv_name, 32);
		CalculateUtil.calculateTextSize(tv_phone_title,32);
		CalculateUtil.calculateTextSize(tv_phone, 32);
		CalculateUtil.calculateTextSize(et_name, 32);
		CalculateUtil.calculateTextSize(tv_password, 32);
		String userName = vip.getphone();
		String nickName = vip.getNickName();
		// The phone wins over the nickname; with an empty phone and a null nickname the field
		// shows an empty string.
		if (!StringUtils.isEmpty(userName)) {
			et_name.setText(userName);
		} else {
			if (TextUtils.isEmpty(nickName))
				nickName = "";
			et_name.setText(nickName);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so result 200 from any child screen also closes this
		// one.
		if (resultCode == 200) {
			this.finish();
		} else if (resultCode == 300) {
			// A new cache object rereads the stored nickname; an empty value leaves the old label
			// in place.
			VipUserCache userCache = new VipUserCache(this);
			String userName = userCache.getNickName();
			if (!StringUtils.isEmpty(userName)) {
				et_name.setText(userName);
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.name_layout:
			this.startActivityForResult(new Intent(this, ModifyNameActivity.class), 300);
			break;
		case R.id.password_layout:
			Intent intent = new Intent(this, ModifyPasswordActivity.class);
			this.startActivityForResult(intent, 100);
			break;
		case R.id.change_phone_layout:
			Intent intent_changePhone = new Intent(this, ModifyPhoneNoActivity.class);
			// Started without a result, so a phone change does not refresh the label here.
			this.startActivity(intent_changePhone);
			break;
		case R.id.exit_btn:
			// Logging out sets the flag false and clears id, name, nickname and email to empty
			// strings before closing.
			vip.setIsLogin(false);
			vip.setUserId("");
			vip.setUserName("");
			vip.setNickName("");
			vip.setUserEmail("");
			this.finish();
			break;
		}
	}
}
