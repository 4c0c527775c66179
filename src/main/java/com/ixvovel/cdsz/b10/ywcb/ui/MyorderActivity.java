/*
 * Lists the signed-in user's orders. Each onResume reads the user id from VipUserCache. With an id
 * it posts it and fills the list from the JSON reply's "orders" array; without one it shows a
 * sign-in prompt in the empty layout. An empty or unreadable reply shows "暂无订单" in the same
 * layout, and a failed request uses PaymentActivity's network toast.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.MyorderAdapterBAk;
import com.ixvovel.cdsz.b10.ywcb.bean.Myorder;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.List;

/**
 * 我的订单: 用户的纸质书订单
 */
public class MyorderActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	/**
	 * Holds empty_tv; shown whenever there is nothing to list and hidden when orders arrive.
	 */
	private View content_layout;
	private TextView empty_tv;
	private AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_layout);
		client = new AsyncHttpClient(this);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		((TextView) findViewById(R.id.tv_title)).setText("我的订单");
		findViewById(R.id.left_btn).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		content_layout = findViewById(R.id.content_layout);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		// Scales the empty-text size through CalculateUtil.
		CalculateUtil.calculateTextSize(empty_tv, 30);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so signing in on another page and coming back loads the orders.
		String userId = new VipUserCache(this).getUserId();
		if (!StringUtils.isEmpty(userId)) {
			initData(userId);
		} else {
			empty_tv.setText("请先登录");
			content_layout.setVisibility(View.VISIBLE);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData(String userId) {
		LoadingDialog.isLoading(this);
		RequestParams param = new RequestParams();
		param.put("uid", userId);
		client.post("http://api.bookstore.example:8080/alliance/paperbook/myorder", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						LoadingDialog.finishLoading();
						List<Myorder> orders = null;
						try {
							JSONObject jObject = new JSONObject(response);
							// Code "1001" only adds a toast; the parse below still runs, and its
							// result decides which view is shown.
							if ("1001".equals(jObject.optString("code"))) {
								Toast.makeText(MyorderActivity.this, "没有登录，或者用户不存在。",
										Toast.LENGTH_SHORT).show();
							}
							// A missing "orders" key makes get throw, which leaves orders null,
							// and the check below treats null as empty.
							orders = new Gson().fromJson(jObject.get("orders").toString(),
									new TypeToken<List<Myorder>>() {
									}.getType());
						} catch (Exception e) {
						}
						if (orders != null && orders.size() > 0) {
							content_layout.setVisibility(View.GONE);
							listView.setAdapter(new MyorderAdapterBAk(MyorderActivity.this, orders, new Handler()));
						} else {
							// Clears rows from an earlier load so old orders don't stay under the
							// empty message.
							listView.setAdapter(null);
							empty_tv.setText("暂无订单");
							content_layout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						LoadingDialog.finishLoading();
						// The shared helper picks the retry or the network message by
						// connectivity.
						PaymentActivity.showNetError(MyorderActivity.this);
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
