/*
 * Collects a contact detail and feedback text, validates them and posts them with the cached user
 * id and name. onClick validates in a fixed order and only calls submitData once the contact and
 * content checks pass, with a loading dialog shown first. submitData closes that dialog in both
 * callbacks. A trimmed reply of "1" shows a thank-you toast and closes the screen; every other
 * reply gives a retry toast. An empty reply or a failed request picks its message by checking
 * connectivity.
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
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.EmailUtils;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends Activity implements View.OnClickListener {

	/**
	 * Both inputs are kept as fields because onClick reads them when the submit button is pressed.
	 */
	private EditText et_contact;
	private EditText et_content;
	private Button right_btn;
	private AsyncHttpClient client;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_layout);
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
		View  top_layout = findViewById(R.id.top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("建议反馈");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		
		// The title bar's right button is reused as the submit button; making it visible here is
		// what lets the user trigger onClick's right_btn case.
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setText("确定");
		right_btn.setOnClickListener(this);
		right_btn.setVisibility(View.VISIBLE);
		
		et_contact = (EditText) findViewById(R.id.et_contact);
		et_content = (EditText) findViewById(R.id.et_content);
				
		
		CalculateUtil.calculateViewSize(et_contact, 572, 93);
		CalculateUtil.calculateViewSize(et_content, 572, 480);
		
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		CalculateUtil.calculateTextSize(textView2, 36);
		TextView textView3 = (TextView) findViewById(R.id.textView3);
		TextView textView4= (TextView) findViewById(R.id.textView4);
		CalculateUtil.calculateTextSize(textView3, 30);
		CalculateUtil.calculateTextSize(textView4, 30);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Order of checks: empty contact, then a contact that is neither an email nor a mobile
			// number, then empty content. For example, contact "abc" with any content gets the
			// invalid-contact toast before content is looked at.
			String text_contact = et_contact.getText().toString();
			String text_content = et_content.getText().toString();
			
			if(!StringUtils.isEmpty(text_contact)){
				if(!EmailUtils.checkEmail(text_contact)&&!EmailUtils.isMobileNO(text_contact)){
					Toast.makeText(this,"请输入正确的联系方式",Toast.LENGTH_SHORT).show();
				}else{
					if(!StringUtils.isEmpty(text_content)){
						// The dialog is closed only inside submitData's callbacks, so it must be
						// shown just before that call.
						LoadingDialog.isLoading(this);
						submitData(text_contact,text_content);
					}else{
						Toast.makeText(this,"请输入反馈内容",Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(this,"请输入您的联系方式",Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	
	private void submitData(String text_contact, String text_content) {
		// The cache is read at submit time, so the id and name sent are whatever is stored when
		// the user presses submit.
		VipUserCache userCache = new VipUserCache(this);
		String userId = userCache.getUserId();
		String userName = userCache.getUserName();
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("phone", text_contact);
		param.put("content",text_content);
		// Fixed value sent on every submission from this screen.
		param.put("comefrom", "3");
		param.put("userName",userName);
		
		client.post("http://api.example/alliance/front/feedback/addFeedBack", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LoadingDialog.finishLoading();
						if (!StringUtils.isEmpty(result)) {
							try {
								// "2" and any other non-"1" reply give the same retry toast; only
								// "1" closes the screen.
								if(result.trim().equals("1")){
									//提交成功，感谢您。
									Toast.makeText(FeedbackActivity.this,"提交成功，谢谢您的建议反馈。",Toast.LENGTH_SHORT).show();
									finish();
								}else if(result.trim().equals("2")){
									//提交失败,请重试
									Toast.makeText(FeedbackActivity.this,"提交失败,请重试。",Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(FeedbackActivity.this,"提交失败,请重试。",Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
							}
						} else {
							
							// An empty reply is handled like a failed request: offline gets the
							// network hint, online gets the retry text.
							boolean toInternet=HttpManager.isConnectingToInternet(FeedbackActivity.this);
							if(!toInternet){
								Toast.makeText(FeedbackActivity.this,"提交失败,请检查网络是否可用。",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(FeedbackActivity.this,"提交失败,请重试。",Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						boolean toInternet=HttpManager.isConnectingToInternet(FeedbackActivity.this);
						if(!toInternet){
							Toast.makeText(FeedbackActivity.this,"请求失败,请检查网络是否可用。",Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(FeedbackActivity.this,"提交失败,请重试。",Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
