/*
 * Shows the reading-card balance of the cached user and links to the recharge and password-setting
 * screens. onCreate fetches the balance only when a user id is cached, and shows the loading
 * dialog first. onRestart fetches again whenever the screen comes back to the front, for example
 * after recharging. initData runs the GET on a background thread through AsyncTask, then writes
 * the reply into the balance text on the main thread, or shows a toast when the reply is empty.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.mouee.common.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @类名: ReadCardActivity
 * @描述: 阅读卡余额界面
 */
public class ReadCardActivity extends Activity implements View.OnClickListener {

	private  TextView reCharge,passwordSetting;
	/**
	 * Read once in onCreate; onRestart reuses it for each refresh.
	 */
	private String userId;
	private TextView tv_balance_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readcard_layout);
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		reCharge = (TextView) findViewById(R.id.recharge);
		passwordSetting = (TextView) findViewById(R.id.setting_password);
		tv_title.setText("阅读卡余额");
		left_btn.setOnClickListener(this);
		reCharge.setOnClickListener(this);
		passwordSetting.setOnClickListener(this);
		tv_balance_price = (TextView) findViewById(R.id.tv_balance_price);
		// 获取当前用户ID
		VipUserCache cache = new VipUserCache(this);
		userId = cache.getUserId();
		if (!StringUtils.isEmpty(userId)) {
			LoadingDialog.isLoading(ReadCardActivity.this);
			initData(userId);
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the balance on return without reopening the loading dialog.
		initData(userId);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 取得余额
	 * @param userId
	 */
	private void initData(final String userId) {
		AsyncTask<String, String, String> loadData = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The id is appended to the query as is, so an id of 42 requests
				// ...userbalance?userId=42.
				String url = "http://books.example/alliance/front/readCard/userbalance" + "?userId=" + userId;
				String content = HttpManager.getUrlContent(url, "utf-8");
				Log.i("infos", "content的内容为:"+ content);
				return content;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Closes the dialog opened in onCreate before handling the reply.
				LoadingDialog.finishLoading();
				if (!StringUtils.isEmpty(result)) {
					SpannableString spannableString = new SpannableString(String.valueOf(result));
					
					spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_money_color)),0,spannableString.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
					
					// The reply body is shown between the label and the unit, so a body of 12.5
					// shows 余额：12.5元.
					tv_balance_price.setText("余额：" + spannableString + "元");
				} else {
					// An empty reply gets a retry or a check-network message, depending on current
					// connectivity.
					boolean state = HttpManager
							.isConnectingToInternet(ReadCardActivity.this);
					if (state) {
						Toast.makeText(ReadCardActivity.this, "获取失败,请重试。",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ReadCardActivity.this,
								"获取失败,请检查网络是否可用。",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// The argument is ignored; the URL is built from the captured userId.
		loadData.execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 充值
		case R.id.recharge:
			Intent intent = new Intent(this,ReChargeActivity.class);
			// When the recharge screen closes, onRestart fetches the new balance.
			startActivity(intent);
			break;
		// 设置密码
		case R.id.setting_password:
			Intent intentPasswordSetting = new Intent(this,PasswordSettingActivity.class);
			startActivity(intentPasswordSetting);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}

	}
}
