/*
 * Redeems a reading card: the card number and password are posted together with the cached user
 * id, and the XML status in the reply picks a toast. onCreate calls initView, initData and
 * addOnClickListener in that order. initData needs the mContext set in initView, and the listeners
 * need the views found there. When no user id is cached, initData opens the login screen over this
 * one. The user id is read only once, in initData, and every submit reuses it.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 *
 * @类名: ReChargeActivity
 * @描述: 充值
 */
public class ReChargeActivity extends Activity implements View.OnClickListener {

	private TextView confirmReCharge;
	private ImageButton leftButton;
	private View view;
	private TextView tv_Title;
	private EditText cardNO;
	private EditText cardPassword;
	/**
	 * Cached at creation in initData and passed to every submitData call.
	 */
	private String userId;
	private Context mContext;
	private AsyncHttpClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化界面
		initView();
		// 初始化数据
		initData();
		// 设置监听
		addOnClickListener();
	}

	private void initView() {
		// Set before initData runs, because initData builds the client and user cache from it.
		mContext = this;
		setContentView(R.layout.activity_re_charge);
		// The title text and back button are looked up inside the included title layout rather
		// than the whole screen.
		view = findViewById(R.id.title_layout);
		tv_Title = (TextView) view.findViewById(R.id.tv_title);
		leftButton = (ImageButton) view.findViewById(R.id.left_btn);
		confirmReCharge = (TextView) findViewById(R.id.confirm_recharge);
		cardNO = (EditText) findViewById(R.id.cardNO);
		cardPassword = (EditText) findViewById(R.id.cardpassword);
		tv_Title.setText("阅读卡充值");
	}

	private void initData() {
		// 创建请求对象
		client = new AsyncHttpClient(mContext);
		// 获取当前用户ID
		VipUserCache userCache = new VipUserCache(mContext);
		userId = userCache.getUserId();
		// 当前如果没有登录
		if (userId == null || userId.equals("")) {
			Toast.makeText(mContext, "用户尚未登录,请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void addOnClickListener() {
		confirmReCharge.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.confirm_recharge:
			// Sends the id captured at creation, not a fresh read from the cache.
			submitData(userId);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void submitData(String userId) {
		// Appending "" turns the Editable into a String, so an empty field is sent as an empty
		// string.
		String cardNo = cardNO.getText()+"";
		String passWord = cardPassword.getText()+"";
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("card", cardNo);
		param.put("passWord", passWord);
		client.post("http://books.example/alliance/front/readCard/cardRecharge", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						Log.i("info", "result的数值为:" + result);
						// Closes any loading dialog before the status is read.
						LoadingDialog.finishLoading();
						if (!StringUtils.isEmpty(result)) {
							try {
								InputStream is_status = new ByteArrayInputStream(
										result.getBytes("UTF-8"));
								String status = XMLPullUtil.getStatus(is_status);
								Log.i("info", "状态码的值为:" + status);
								// Status "6" is success and closes the screen. Statuses 1 to 4
								// report, in order, an empty card number, an unknown card, a wrong
								// password and an expired card.
								if(!StringUtils.isEmpty(status) && status.trim().equals("6")){
									Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
									ReChargeActivity.this.finish();
								}else if(!StringUtils.isEmpty(status) && status.trim().equals("1") ){
									Toast.makeText(mContext, "卡号不能为空", Toast.LENGTH_SHORT).show();
								}else if(!StringUtils.isEmpty(status) && status.trim().equals("2") ){
									Toast.makeText(mContext, "卡号不存在", Toast.LENGTH_SHORT).show();
								}else if(!StringUtils.isEmpty(status) && status.trim().equals("3") ){
									Toast.makeText(mContext, "密码不正确", Toast.LENGTH_SHORT).show();
								}else if(!StringUtils.isEmpty(status) && status.trim().equals("4") ){
									Toast.makeText(mContext, "阅读卡已过期", Toast.LENGTH_SHORT).show();
								}else if(!StringUtils.isEmpty(status) && status.trim().equals("5") ){
									Toast.makeText(mContext, "充值失败", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// A failure reading the body gets the same retry message as a
								// general failure.
								Toast.makeText(mContext, "充值失败，请重试!", Toast.LENGTH_SHORT).show();
							}
						} else {
							// An empty body gets a retry or a check-network message, depending on
							// current connectivity.
							boolean state = HttpManager
									.isConnectingToInternet(ReChargeActivity.this);
							if (state) {
								Toast.makeText(ReChargeActivity.this,
										"充值失败，请重试!", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ReChargeActivity.this,
										"充值失败，请查看网络是否可用", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Transport failures pick their message the same way as an empty body.
						boolean state = HttpManager
								.isConnectingToInternet(ReChargeActivity.this);
						if (state) {
							Toast.makeText(ReChargeActivity.this, "充值失败，请重试!",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ReChargeActivity.this,
									"充值失败，请查看网络是否可用", Toast.LENGTH_SHORT)
									.show();
						}
					}
					

				});
	}
}
