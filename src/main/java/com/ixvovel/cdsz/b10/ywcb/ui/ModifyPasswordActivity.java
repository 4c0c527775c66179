/*
 * Changes the signed-in user's password. The right button checks the inputs and posts the user
 * name with the old and new passwords, and the status in the XML reply decides the outcome. On
 * success the user cache is reset to a signed-out state and result 200 is returned before
 * finishing. Failures are reported through toasts chosen by network state.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;

/**
 * 修改密码：成功后退出登录并返回 200，账号设置页随之关闭，需重新登录。
 */
public class ModifyPasswordActivity extends Activity implements View.OnClickListener {

	private EditText et_old_password;
	private EditText et_new_password;
	private AsyncHttpClient client;
	/**
	 * Supplies the user name sent with the request and is the store reset after success.
	 */
	private VipUserCache vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword_layout);
		client = new AsyncHttpClient(this);
		vip = new VipUserCache(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改密码");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		Button right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("确定");
		right_btn.setOnClickListener(this);
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
	}

	public void onResume() {
		super.onResume();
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
		case R.id.right_btn:
			String oldPassword = et_old_password.getText().toString().trim();
			String newPassword = et_new_password.getText().toString().trim();
			// The old password only needs to be non-empty after trimming.
			if (StringUtils.isEmpty(oldPassword)) {
				Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
			} else if (newPassword.length() < 8) {
				Toast.makeText(this, "请输入8-16位新密码!", Toast.LENGTH_SHORT).show();
			} else {
				submitData(oldPassword, newPassword);
			}
			break;
		}
	}

	private void submitData(String oldPassword, String newPassword) {
		LoadingDialog.isLoading(this);
		RequestParams param = new RequestParams();
		// The user name comes from the cache, so the request is for whoever is signed in now.
		param.put("userName", vip.getUserName());
		param.put("oldPassword", oldPassword);
		param.put("newPassword", newPassword);
		client.post("https://api.example/alliance/front/login/updatePWD", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LoadingDialog.finishLoading();
						String status = null;
						try {
							// A null or unreadable reply leaves status null; it becomes "" below
							// and ends in the generic failure toast.
							status = XMLPullUtil.getStatus(new ByteArrayInputStream(result.getBytes("UTF-8")));
						} catch (Exception e) {
						}
						status = status == null ? "" : status.trim();
						// "0" is success, "5" a wrong old password, and anything else a generic
						// failure.
						if (status.equals("0")) {
							Toast.makeText(ModifyPasswordActivity.this, "密码修改成功，请重新登录。", Toast.LENGTH_SHORT).show();
							// 与账号设置页的退出相同
							vip.setIsLogin(false);
							vip.setUserId("");
							vip.setUserName("");
							vip.setNickName("");
							vip.setUserEmail("");
							// 200 is the code the caller receives for a finished change.
							setResult(200);
							finish();
						} else if (status.equals("5")) {
							Toast.makeText(ModifyPasswordActivity.this, "原密码不正确", Toast.LENGTH_SHORT).show();
						} else {
							failToast();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						failToast();
					}
				});
	}

	/**
	 * Chooses the message by network state at the moment the toast is shown.
	 */
	private void failToast() {
		if (HttpManager.isConnectingToInternet(this)) {
			Toast.makeText(this, "密码修改失败，请重试。", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "密码修改失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
		}
	}
}
