/*
 * Registers a new account by phone number. The get-code button first asks the server whether the
 * number is taken, and only a free number leads to an SMS code request, whose returned code is
 * kept in the code field. The register button checks the phone, code and password locally, then
 * posts the form; a reply status of 0 logs in through LoginActivity.login with the same client,
 * phone and password. One loading dialog spans both chained requests of the code step, so it is
 * closed where that chain ends. failToast replaces any failure text with a network hint when there
 * is no connection.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hor.common.HttpManager;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.response.ForgetPwdValidCodeEntity;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.EmailUtils;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;

/**
 * 手机号注册：查重、短信验证码、密码；注册成功后按登录页的方式登录。
 */
public class RegistActivity extends Activity implements View.OnClickListener {

	private EditText et_phone;
	private EditText et_code;
	private EditText et_password;
	private AsyncHttpClient client;
	/**
	 * Verification code returned by the server, null until getCode succeeds; while it is null or
	 * empty the local comparison in onClick is skipped and only the server judges the code,
	 * through status 2 in regist.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_layout);
		// One client serves the phone check, the code request and registration, and is handed on
		// to LoginActivity.login after a successful registration.
		client = new AsyncHttpClient(this);
		initView();
	}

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
		tv_title.setText("注册");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_get_code).setOnClickListener(this);
		findViewById(R.id.btn_regist).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Read once for both buttons; the back button ignores it.
		String phone = et_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_get_code:
			if (EmailUtils.isMobileNO(phone)) {
				checkPhone(phone);
			} else {
				Toast.makeText(this, "手机号为空或不匹配!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_regist:
			String inputCode = et_code.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			if (!EmailUtils.isMobileNO(phone)) {
				Toast.makeText(this, "手机号为空或不匹配!", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(inputCode)) {
				Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(code) && !inputCode.equals(code)) {
				Toast.makeText(this, "验证码不正确, 请检查后重新输入!", Toast.LENGTH_SHORT).show();
			} else if (password.length() < 8) {
				Toast.makeText(this, "请输入8-16位密码!", Toast.LENGTH_SHORT).show();
			} else {
				regist(phone, inputCode, password);
			}
			break;
		}
	}

	/** 已注册的手机号不再发验证码 */
	private void checkPhone(final String phone) {
		// This dialog stays open through getCode when the number is free; getCode's callbacks
		// close it.
		LoadingDialog.isLoading(this);
		RequestParams param = new RequestParams();
		param.put("userName", phone);
		client.post(Constants.checkPhoneRegistered, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				String status = null;
				try {
					// Any parse or encoding error leaves status null, which falls through to the
					// generic failure toast below.
					status = XMLPullUtil.getStatus(new ByteArrayInputStream(result.getBytes("UTF-8")));
				} catch (Exception e) {
				}
				// Status 0 means the number is free; the early return keeps the loading dialog
				// open for getCode.
				if (status != null && status.trim().equals("0")) {
					getCode(phone);
					return;
				}
				LoadingDialog.finishLoading();
				if (status != null && status.trim().equals("1")) {
					Toast.makeText(RegistActivity.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
				} else {
					failToast("获取验证码失败，请重试。");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				failToast("获取验证码失败，请重试。");
			}
		});
	}

	private void getCode(String phone) {
		// The phone goes into the GETKEY format as a long, so any non-digit text would make
		// Long.parseLong throw here before the request is sent.
		client.get(this, String.format(Constants.GETKEY, Long.parseLong(phone)), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LoadingDialog.finishLoading();
				try {
					// A successful reply replaces any earlier code; if parsing fails, the previous
					// code stays in place and the failure toast is shown.
					code = new Gson().fromJson(result, ForgetPwdValidCodeEntity.class).getCode();
					Toast.makeText(RegistActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					failToast("获取验证码失败，请重试。");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				failToast("获取验证码失败，请重试。");
			}
		});
	}

	private void regist(final String phone, String inputCode, final String password) {
		LoadingDialog.isLoading(this);
		RequestParams param = new RequestParams();
		param.put("userName", phone);
		// The same number is sent as both userName and phone; the typed code is sent as "code" for
		// the server's own check.
		param.put("phone", phone);
		param.put("password", password);
		param.put("code", inputCode);
		param.put("officeId", Constants.OFFICEID);
		client.post(Constants.REGISTER_OFFICEID, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LoadingDialog.finishLoading();
				String status = null;
				try {
					status = XMLPullUtil.getStatus(new ByteArrayInputStream(result.getBytes("UTF-8")));
				} catch (Exception e) {
				}
				// A missing status becomes "" so the comparisons below cannot throw; "" falls to
				// the generic failure branch.
				status = status == null ? "" : status.trim();
				if (status.equals("0")) {
					Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					LoginActivity.login(RegistActivity.this, client, phone, password);
				} else if (status.equals("1")) {
					Toast.makeText(RegistActivity.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
				} else if (status.equals("2")) {
					Toast.makeText(RegistActivity.this, "验证码不正确, 请检查后重新输入!", Toast.LENGTH_SHORT).show();
				} else {
					failToast("注册失败，请重试。");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				failToast("注册失败，请重试。");
			}
		});
	}

	private void failToast(String text) {
		// Without a connection the caller's text is replaced by a network hint.
		if (!HttpManager.isConnectingToInternet(this)) {
			text = "请求失败,请检查网络是否可用。";
		}
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
