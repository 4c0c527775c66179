/*
 * First step of password recovery by phone number. sendPhoneValidCode trims the input, checks it
 * with isMobileNO and posts it as userName. Error replies are those that are empty, equal "1001",
 * or contain "<STATUS>" and are longer than 8 characters; they are shown through
 * ForgetPwdValidCodeEntity.getStatus. Any other reply is parsed as JSON into that entity and
 * passed, with the phone number, to ForgetCompleteActivity, started for a result. When that screen
 * returns result code 1001 with Status "OK", onActivityResult closes this screen too.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.EmailUtils;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class ForgetActivity extends Activity implements View.OnClickListener{
	private EditText userPhoneView;
	private AsyncHttpClient client;
	/**
	 * Holds the title layout; the title TextView is looked up inside it rather than in the whole
	 * window.
	 */
	private View top_layout;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_layout);
		client=new AsyncHttpClient(this);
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
		top_layout = findViewById(R.id.title_layout);
		TextView tv_title = (TextView) top_layout.findViewById(R.id.tv_title);
		tv_title.setText("密码找回");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		Button btn_next=(Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		userPhoneView=(EditText) findViewById(R.id.et_email);
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The null check covers a return with no result Intent, such as leaving the next screen
		// with back.
		if(resultCode == 1001&&data!=null)
		{
			String status=data.getStringExtra("Status");
			if(!TextUtils.isEmpty(status)&&status.equals("OK"))
			{
				this.finish();
			}
		}
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_next:
			sendPhoneValidCode();
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}
	
	 private void sendPhoneValidCode()
	 {
		 // Trimming means surrounding spaces do not fail the mobile check; final so the callback
		 // can send the same number on.
		 final String phone_number=userPhoneView.getText().toString().trim();
		 if(!TextUtils.isEmpty(phone_number)&&EmailUtils.isMobileNO(phone_number))
		 {
			 LoadingDialog.isLoading(this);
			 RequestParams param = new RequestParams();
				param.put("userName", phone_number);
				
				client.post("http://api.example/alliance/front/login/sendPhonegetPWD?", param,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								LoadingDialog.finishLoading();
								// "<STATUS>" alone is 8 characters, so the length test needs more
								// text than the bare tag. For example, "<STATUS>x" (9 characters)
								// is an error, and so is "1001".
								if(TextUtils.isEmpty(result)||result.equals("1001")||(result.contains("<STATUS>")&&result.length()>8))
								{
									String statusInfo=ForgetPwdValidCodeEntity.getStatus(result);
									Toast.makeText(ForgetActivity.this, statusInfo, Toast.LENGTH_LONG).show();
									return;
								}
								try {			 
									Gson gson = new Gson();
							        // The parsed entity is passed as an Intent extra, so its type
							        // must be Serializable or Parcelable for putExtra to accept
							        // it.
							        ForgetPwdValidCodeEntity validCodeEntity = gson.fromJson(result,ForgetPwdValidCodeEntity.class);
									Intent intent = new Intent(ForgetActivity.this,ForgetCompleteActivity.class);
									intent.putExtra("ForgetPwdValidCodeEntity",validCodeEntity);
									intent.putExtra("PhoneNumber", phone_number);
									// Request code 1001 matches the value onActivityResult
									// compares against, though there it is compared with the
									// result code.
									ForgetActivity.this.startActivityForResult(intent,1001);
								} catch (Exception e) {
									
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								LoadingDialog.finishLoading();
								boolean connectingToInternet = HttpManager.isConnectingToInternet(ForgetActivity.this);
								if(!connectingToInternet){
									Toast.makeText(ForgetActivity.this,"请求失败,请检查网络是否可用。",Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(ForgetActivity.this,"找回失败，请重试。",Toast.LENGTH_SHORT).show();
								}
							}
						});
		 }
		 else
		 {
			 // Empty input and input that fails the mobile check share this one toast.
			 Toast.makeText(this, "手机号为空或不匹配!", Toast.LENGTH_SHORT).show();	
		 }
	 }

	
	/**
	 * Builds a translucent, untitled dialog from its own layout; its exit button only dismisses
	 * it.
	 */
	protected void showDialog() {
		final Dialog dialog = new Dialog(this,R.style.Translucent_NoTitle_Nobg);

		LayoutInflater inflater=LayoutInflater.from(this);
		View alertView= inflater.inflate(R.layout.dialog_password_layout,null);
		Button button_cancel = (Button) alertView.findViewById(R.id.exit_btn);

		dialog.setContentView(alertView);
		dialog.show();

		button_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			      public void onClick(View v)
		          {
				       dialog.dismiss();
			      }
		   });
}
		
	
	
}
