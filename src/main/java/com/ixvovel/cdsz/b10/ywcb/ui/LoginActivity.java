/*
 * Signs a user in with a user name (phone) and password over an async POST. The static login
 * method is shared: it shows the loading dialog, posts the credentials and parses the XML reply
 * into a User. On success it fills VipUserCache and finishes the passed activity with RESULT_OK;
 * on failure it picks a toast from the reply's status or the network state. The register page is
 * started for result, and its RESULT_OK closes this page too.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.ixvovel.cdsz.b10.ywcb.bean.User;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;

/**
 * 登录：手机号（用户名）和密码，成功后写入用户缓存并关闭。
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText et_login_name;
	private EditText et_login_password;
	/**
	 * Created in onCreate and handed to login, so it must exist before any click.
	 */
	private AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		client = new AsyncHttpClient(this);
		initView();
	}

	/**
	 * Reports page visits to the analytics agent; the onResume and onPause calls stay paired.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("登录");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		Button right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("注册");
		right_btn.setOnClickListener(this);
		et_login_name = (EditText) findViewById(R.id.et_login_name);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册页注册并登录后返回 RESULT_OK，本页随之关闭
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Request code 1 is not checked in onActivityResult; any RESULT_OK closes this page.
			startActivityForResult(new Intent(this, RegistActivity.class), 1);
			break;
		case R.id.tv_forget:
			startActivity(new Intent(this, ForgetActivity.class));
			break;
		case R.id.btn_login:
			// Both fields are trimmed, so input made only of spaces counts as empty.
			String userName = et_login_name.getText().toString().trim();
			String password = et_login_password.getText().toString().trim();
			if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
				Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				login(this, client, userName, password);
			}
			break;
		}
	}

	/**
	 * 登录并写入用户缓存（与 UserActivity 的静默登录相同的字段，另存手机号），成功后以 RESULT_OK 关闭 activity。
	 */
	static void login(final Activity activity, AsyncHttpClient client, final String userName, final String password) {
		// The dialog opened here is closed first thing in both onSuccess and onFailure.
		LoadingDialog.isLoading(activity);
		RequestParams param = new RequestParams();
		param.put("userName", userName);
		param.put("password", password);
		// Marks the request as coming from the Android client.
		param.put("loginComefrom", "Android");
		client.post("https://api.example/alliance/front/login/login", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LoadingDialog.finishLoading();
						// The default message, kept when no status matches and when parsing
						// throws.
						String message = "登录失败，请重试。";
						try {
							if (!StringUtils.isEmpty(result)) {
								User user = XMLPullUtil.getUser(new ByteArrayInputStream(result.getBytes("UTF-8")));
								// A parsed user means success: the cache gets the reply's id,
								// name, email and nickname, plus the password typed here, and the
								// typed user name is saved as the phone.
								if (user != null) {
									VipUserCache userCache = new VipUserCache(activity);
									userCache.setIsLogin(true);
									userCache.setUserId(user.getUSERID());
									userCache.setUserName(user.getUSERNAME());
									userCache.setUserPassword(password);
									userCache.setUserEmail(user.getEmail());
									userCache.setNickName(user.getUSERNICKNAME());
									userCache.setphone(userName);
									Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
									activity.setResult(RESULT_OK);
									activity.finish();
									// Return skips the failure toast at the end.
									return;
								}
								// Without a user, the reply is parsed again for its status, and a
								// null status becomes "" so the equals checks never throw.
								// Example: " 5 " trims to "5" and shows the wrong-password
								// message; any unmapped status keeps the default.
								String status = XMLPullUtil.getStatus(new ByteArrayInputStream(result.getBytes("UTF-8")));
								status = status == null ? "" : status.trim();
								if (status.equals("1")) {
									message = "用户名不能为空";
								} else if (status.equals("2")) {
									message = "密码不能为空";
								} else if (status.equals("3")) {
									message = "用户不存在";
								} else if (status.equals("5")) {
									message = "密码错误";
								}
							} else if (!HttpManager.isConnectingToInternet(activity)) {
								message = "请求失败,请检查网络是否可用。";
							}
						} catch (Exception e) {
						}
						// Reached on every failed path, including a caught parse exception.
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						// Offline failures get the network message; online failures get the retry
						// message.
						if (!HttpManager.isConnectingToInternet(activity)) {
							Toast.makeText(activity, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "登录失败，请重试。", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
