/*
 * Finishes a password reset. It takes the phone number, the server's code and its creation time
 * from the launching intent, then checks the code and new password the user typed. If those checks
 * pass, it posts them and reads a numeric status out of the XML reply. Status "5" hands result
 * code 1001 with extra Status=OK back to the caller and closes the screen. Each other outcome only
 * shows a toast.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.response.ForgetPwdValidCodeEntity;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.TextHelper;
import com.ixvovel.cdsz.b10.ywcb.utils.XMLPullUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.horner.wifi.util.ToastUtil;

/**
 * 重置密码类
 */
public class ForgetCompleteActivity extends Activity implements View.OnClickListener {
	
	private View top_layout;
	private ImageButton leftBtn;
	private TextView tvTitle;
	private EditText codeText;
	private EditText newpass;
	private Button button;
	private AsyncHttpClient client;

	/**
	 * Filled only from the serialized ForgetPwdValidCodeEntity extra; these stay null when the
	 * extra is absent.
	 */
	private String dateCreated;
	private String code;
	/**
	 * Read from the "PhoneNumber" extra and sent as userName.
	 */
	private String phoneNumber;

	private Button exit_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetcomplete_layout);
		client = new AsyncHttpClient(this);
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			// When the entity extra is missing, code stays null, and the mismatch check in
			// submitNewPwdInfo then skips the local comparison.
			ForgetPwdValidCodeEntity forgetPwdValidCodeO = (ForgetPwdValidCodeEntity) intent
					.getSerializableExtra("ForgetPwdValidCodeEntity");
			phoneNumber = intent.getStringExtra("PhoneNumber");
			if (forgetPwdValidCodeO != null) {
				dateCreated = forgetPwdValidCodeO.getData().getDateCreated();
				code = forgetPwdValidCodeO.getCode();
			}
		}
	}

	private void initView() {
		top_layout = findViewById(R.id.title_layout);
		leftBtn = (ImageButton) top_layout.findViewById(R.id.left_btn);
		tvTitle = (TextView) top_layout.findViewById(R.id.tv_title);
		codeText = (EditText) findViewById(R.id.yan);
		newpass = (EditText) findViewById(R.id.new_passworde);
		button = (Button) findViewById(R.id.exit_btn);
		button.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		tvTitle.setText("密码重置");
	}

	/**
	 * Runs a blocking GET on the calling thread with 3000 ms connect and read timeouts. It returns
	 * the entity only for HTTP 200 and null for any other status. Protocol and I/O errors
	 * propagate to the caller.
	 */
	public static HttpEntity getHttpEntity(String url)
			throws ClientProtocolException, IOException {
		HttpParams httpParameters = new BasicHttpParams();
		// 读取超时
		HttpConnectionParams.setSoTimeout(httpParameters, 3000);
		// 连接超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse = client.execute(httpGet);

		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			return httpResponse.getEntity();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.exit_btn:
			submitNewPwdInfo();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order and stop at the first failure: empty code, mismatch with the
	 * server code (only when one was received), password shorter than 8, any Chinese character,
	 * then emoji. Only input that passes all of them reaches the request.
	 */
	private void submitNewPwdInfo() {
		String inputCode = codeText.getText().toString().trim();
		String password = newpass.getText().toString().trim();
	
		if (TextUtils.isEmpty(inputCode)) {
			ToastUtil.showLongToast(ForgetCompleteActivity.this, "验证码不能为空!");
		} else if (!TextUtils.isEmpty(code) && !inputCode.equals(code)) {
			ToastUtil.showLongToast(ForgetCompleteActivity.this,"验证码不正确, 请检查后重新输入!");
		} else if (TextUtils.isEmpty(password) || password.length() < 8) {
			Toast.makeText(getApplicationContext(), "请输入8-16位新密码!", Toast.LENGTH_SHORT).show();
		} else {
			// Returns on the first Chinese character, so no request is sent.
			char[] chars=password.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char ch=chars[i]; 
				if(TextHelper.isChinese(ch)){
					ToastUtil.showLongToast(ForgetCompleteActivity.this,"请入正确输入，密码不能有汉字");
					return ;
				}
			}
			// The decision reads the static TextHelper.hasEmoji after filterEmoji has run on the
			// password, so this call must stay ahead of the check.
			TextHelper.filterEmoji(password);
			if (TextHelper.hasEmoji==true){
				ToastUtil.showLongToast(ForgetCompleteActivity.this,"请入正确输入，密码不能特殊符号");
				return ;
			}
			RequestParams param = new RequestParams();
			param.put("userName", phoneNumber);
			param.put("password", password);
			// The creation time from the received entity goes out under the key "dateGreated".
			param.put("dateGreated", dateCreated);
			// the server checks the code the user typed, as it does for a registration
			param.put("code", inputCode);
			client.post("https://reset.example:8080/alliance/front/login/resetPWD", param,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							// The loading dialog is closed before the reply is parsed, so it
							// closes on every successful response, even one that fails to parse.
							Log.e("result:...///", content);
							super.onSuccess(content);
							LoadingDialog.finishLoading();
							if (!StringUtils.isEmpty(content)) {
								try {
									// The reply is turned into a UTF-8 byte stream because
									// XMLPullUtil.getStatus reads the status from an InputStream.
									InputStream is_status = new ByteArrayInputStream(
											content.getBytes("UTF-8"));
									String result = XMLPullUtil
											.getStatus(is_status);
									Log.e("status...///", result);

									// Status values map to these messages: 1 login name empty, 2
									// password empty, 3 login name does not exist, 4 code expired,
									// 5 reset succeeded. The value is trimmed before each
									// comparison.
									if (result.trim().equals("1")) {
										Toast.makeText(ForgetCompleteActivity.this,
												"登录名不能为空", Toast.LENGTH_SHORT)
												.show();
									} else if (result.trim().equals("2")) {
										Toast.makeText(ForgetCompleteActivity.this,
												"密码不能为空", Toast.LENGTH_SHORT)
												.show();
									} else if (result.trim().equals("3")) {
										Toast.makeText(ForgetCompleteActivity.this,
												"登录名不存在", Toast.LENGTH_SHORT)
												.show();
									} else if (result.trim().equals("4")) {
										Toast.makeText(ForgetCompleteActivity.this,
												"验证码失效", Toast.LENGTH_SHORT)
												.show();
									} else if (result.trim().equals("5")) {
										Toast.makeText(ForgetCompleteActivity.this,
												"密码重置成功", Toast.LENGTH_SHORT)
												.show();
										// The caller receives result code 1001 with Status "OK",
										// and this screen then closes.
										Intent i = new Intent();
										i.putExtra("Status", "OK");
										setResult(1001, i);
										finish();

									} else {
										Toast.makeText(ForgetCompleteActivity.this,
												"", Toast.LENGTH_SHORT)
												.show();
									}
								} catch (Exception e) {
								}
							} else{
								// An empty body is treated as a failure. The network check chooses
								// between the connectivity message and the generic retry message.
								boolean hasNetWork = HttpManager
										.isConnectingToInternet(ForgetCompleteActivity.this);
								if(!hasNetWork)
									Toast.makeText(
											ForgetCompleteActivity.this, "请求失败,请检查网络是否可用。",
											Toast.LENGTH_SHORT).show();		
								else
									Toast.makeText(ForgetCompleteActivity.this,
											"找回失败，请重试。", Toast.LENGTH_SHORT)
											.show();
							}
								
						
						}

						// A transport failure uses the same network check and messages as an empty
						// reply.
						@Override
						public void onFailure(Throwable error,
								String content) {
							super.onFailure(error, content);
							boolean hasNetWork = HttpManager.isConnectingToInternet(ForgetCompleteActivity.this);
							if(!hasNetWork)
								Toast.makeText(ForgetCompleteActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();	
							else
								Toast.makeText(ForgetCompleteActivity.this,"找回失败，请重试。", Toast.LENGTH_SHORT).show();
						}
					});
		}
		
	}
}
