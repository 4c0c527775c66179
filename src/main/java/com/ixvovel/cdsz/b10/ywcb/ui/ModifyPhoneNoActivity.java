/*
 * Changes the phone number kept in the user cache. The get-code button checks the typed number and
 * posts it with the user name. A JSON reply yields a code, which is kept in memory together with
 * the number it was sent to, while an XML reply carrying a status is read as an error. The confirm
 * button saves the number only when the typed code and the current number both match the stored
 * pair, then finishes; nothing is sent to the server at that step.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hor.common.HttpManager;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.response.ForgetPwdValidCodeEntity;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.EmailUtils;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;

/**
 * 更换手机号：新号码收到验证码并输入正确后存入用户缓存。
 */
public class ModifyPhoneNoActivity extends Activity implements View.OnClickListener {

	private EditText et_phone;
	private EditText et_code;
	private AsyncHttpClient client;
	private VipUserCache vip;
	/**
	 * Code from the last successful request; it is null until one arrives, so confirm fails before
	 * any code has been requested.
	 */
	private String code;
	/**
	 * Number the code was sent to; confirm also needs the field to still hold it.
	 */
	private String codePhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyphone_layout);
		client = new AsyncHttpClient(this);
		vip = new VipUserCache(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("更换手机号");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		Button right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("确定");
		right_btn.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_phone)).setText(vip.getphone());
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		findViewById(R.id.btn_get_code).setOnClickListener(this);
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
		// Read on every click, back included, so both branches below use the same trimmed value.
		String phone = et_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_get_code:
			// EmailUtils.isMobileNO decides what counts as a valid number; when it fails, no
			// request is made.
			if (EmailUtils.isMobileNO(phone)) {
				getCode(phone);
			} else {
				Toast.makeText(this, "手机号为空或不匹配!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.right_btn:
			String inputCode = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(inputCode)) {
				Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
			} else if (!inputCode.equals(code) || !phone.equals(codePhone)) {
				Toast.makeText(this, "验证码不正确, 请检查后重新输入!", Toast.LENGTH_SHORT).show();
			} else {
				// Only the local cache is updated.
				vip.setphone(phone);
				Toast.makeText(this, "手机号更换成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}

	private void getCode(final String phone) {
		LoadingDialog.isLoading(this);
		RequestParams param = new RequestParams();
		param.put("userName", vip.getUserName());
		param.put("phone", phone);
		client.post(Constants.CHANGE_CODE, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LoadingDialog.finishLoading();
				try {
					// A reply with a STATUS tag is an error reply: "1" and "2" get their own
					// messages, and any other status gets the generic failure.
					if (result.contains("<STATUS>")) {
						// If getStatus returns null, trim throws and the catch shows the generic
						// failure.
						String status = XMLPullUtil.getStatus(new ByteArrayInputStream(result.getBytes("UTF-8"))).trim();
						if (status.equals("1")) {
							Toast.makeText(ModifyPhoneNoActivity.this, "该手机号已绑定其他账号", Toast.LENGTH_SHORT).show();
						} else if (status.equals("2")) {
							Toast.makeText(ModifyPhoneNoActivity.this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
						} else {
							failToast();
						}
						// Returns without touching code or codePhone, so a code from an earlier
						// request stays valid.
						return;
					}
					// Any other reply is read as JSON; a parse error lands in the catch and keeps
					// the earlier code.
					code = new Gson().fromJson(result, ForgetPwdValidCodeEntity.class).getCode();
					codePhone = phone;
					Toast.makeText(ModifyPhoneNoActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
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
	 * Retry message when online, network message when offline.
	 */
	private void failToast() {
		if (HttpManager.isConnectingToInternet(this)) {
			Toast.makeText(this, "获取验证码失败，请重试。", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
		}
	}
}
