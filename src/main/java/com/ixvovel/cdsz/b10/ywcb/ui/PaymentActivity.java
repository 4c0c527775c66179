/*
 * Pays for one or more e-books. onCreate takes a single "book" extra or else a "bookList";
 * initView draws one row per book with its pay price and sums them into totalPrice with
 * BigDecimal. Paying posts ids, names and the total through the static pay, which places the order
 * and then asks for that trade's status. A paid status starts record, which logs each purchase one
 * request at a time, and once all succeed it broadcasts each book id, returns 100 with
 * PayResult=OK and finishes. showNetError is also called from the order page.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 电子书支付: 显示所购书籍及应付金额(促销价, 否则原价), 向支付服务器下单并取得支付结果。
 * 已支付时记录购买, 返回 100 及 PayResult=OK, 并发出购买广播; 未支付时提示, 不返回成功。
 */
public class PaymentActivity extends Activity implements View.OnClickListener {

	/**
	 * Filled once in onCreate; its order sets the order of rows, ids, names and purchase records.
	 */
	private ArrayList<Book> bookList = new ArrayList<Book>();
	private AsyncHttpClient client;
	/**
	 * Re-read on each resume, so coming back from the login page picks up the new user.
	 */
	private String userId;
	private String totalPrice;
	private TextView tv_result;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_layout);
		client = new AsyncHttpClient(this);
		// The single book wins; bookList is read only when "book" is absent.
		Book book = (Book) getIntent().getSerializableExtra("book");
		if (book != null) {
			bookList.add(book);
		} else {
			ArrayList<Book> list = (ArrayList<Book>) getIntent().getSerializableExtra("bookList");
			if (list != null) {
				bookList.addAll(list);
			}
		}
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		userId = new VipUserCache(this).getUserId();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付");
		findViewById(R.id.left_btn).setOnClickListener(this);
		ViewGroup book_layout = (ViewGroup) findViewById(R.id.book_layout);
		// BigDecimal keeps the sum exact. Example: "0.1" plus "0.2" gives "0.3", where double
		// arithmetic would give 0.30000000000000004.
		BigDecimal total = new BigDecimal("0");
		for (Book book : bookList) {
			View item = LayoutInflater.from(this).inflate(R.layout.item_payment_layout, book_layout, false);
			// A price that can't be parsed comes back as "0", so the add below never throws.
			String price = getPayPrice(book);
			((TextView) item.findViewById(R.id.textView_name)).setText(book.mName);
			((TextView) item.findViewById(R.id.tv_price)).setText("￥" + price);
			book_layout.addView(item);
			total = total.add(new BigDecimal(price));
		}
		totalPrice = total.toString();
		((TextView) findViewById(R.id.tv_total)).setText("共" + bookList.size() + "本");
		((TextView) findViewById(R.id.tv_pay)).setText("应付金额：￥" + totalPrice);
		tv_result = (TextView) findViewById(R.id.tv_result);
		Button btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
	}

	/**
	 * 应付价格: 促销价不为空且大于 0 时取促销价, 否则取原价
	 */
	public static String getPayPrice(Book book) {
		try {
			// Example: a promotion of "0" or "-1" has signum at most 0 and falls back to mPrice,
			// while "9.9" is returned trimmed. A promotion that fails to parse goes to the catch
			// and yields "0" without trying mPrice.
			if (!StringUtils.isEmpty(book.mPromotionPrice)
					&& new BigDecimal(book.mPromotionPrice.trim()).signum() > 0) {
				return book.mPromotionPrice.trim();
			}
			// Parsed so that a non-numeric or null price throws and becomes "0".
			return new BigDecimal(book.mPrice.trim()).toString();
		} catch (Exception e) {
			return "0";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_pay:
			// Without a user id the login page opens; onResume refreshes userId when the user
			// comes back.
			if (StringUtils.isEmpty(userId)) {
				Toast.makeText(this, "请先登录再购买", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, LoginActivity.class));
			} else if (bookList.size() != 0) {
				pay();
			}
			break;
		default:
			break;
		}
	}

	private void pay() {
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (Book book : bookList) {
			// Joins with commas, with none before the first. Example: ids 11 and 12 give "11,12".
			ids.append(ids.length() == 0 ? "" : ",").append(book.mBookID);
			names.append(names.length() == 0 ? "" : ",").append(book.mName);
		}
		RequestParams param = new RequestParams();
		param.put("uid", userId);
		param.put("bookIds", ids.toString());
		param.put("totalPrice", totalPrice);
		param.put("subject", names.toString());
		LoadingDialog.isLoading(this);
		// Clears the result line from an earlier attempt.
		tv_result.setText("");
		pay(client, Constants.TEST_URL_DIANZISHU + "alipay", param, userId,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String payStatus) {
						// Only the exact string "1" counts as paid; a null from a missing
						// payStatus goes to the else branch.
						if ("1".equals(payStatus)) {
							// The loading dialog stays up through recording, and record closes it.
							record(0);
						} else {
							LoadingDialog.finishLoading();
							tv_result.setText("支付未完成，未能购买。");
							Toast.makeText(PaymentActivity.this, "支付未成功", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						LoadingDialog.finishLoading();
						tv_result.setText("支付请求失败，未能购买。");
						showNetError(PaymentActivity.this);
					}
				});
	}

	/**
	 * 逐本记录购买, 全部记录后返回支付结果
	 */
	private void record(final int index) {
		// Stops once every index is recorded. Example with two books: record(0), then record(1),
		// then record(2) reaches this branch.
		if (index >= bookList.size()) {
			LoadingDialog.finishLoading();
			for (Book book : bookList) {
				Intent broadcast = new Intent(Constants.ACTION_PURCHASE);
				broadcast.putExtra("bookID", book.mBookID);
				sendBroadcast(broadcast);
			}
			Toast.makeText(this, "购买成功", Toast.LENGTH_SHORT).show();
			Intent data = new Intent();
			data.putExtra("PayResult", "OK");
			setResult(100, data);
			finish();
			return;
		}
		// One GET per book, and the next starts only from this one's success, so a failure stops
		// the chain with the remaining books unrecorded.
		client.get(Constants.PURCHASE + userId + "&bookId=" + bookList.get(index).mBookID,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						if (StringUtils.isEmpty(content)) {
							// An empty reply is handled as a failure.
							onFailure(null, content);
						} else {
							record(index + 1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						LoadingDialog.finishLoading();
						// Payment already succeeded when this runs, so the message is about the
						// purchase record.
						tv_result.setText("已支付，购买记录提交失败，请重试。");
					}
				});
	}

	/**
	 * 向支付服务器下单(url), 再取该笔交易的支付结果; handler.onSuccess 收到 payStatus("1" 已支付)
	 */
	static void pay(final AsyncHttpClient client, String url, RequestParams param, final String uid,
			final AsyncHttpResponseHandler handler) {
		// notify_url is added to the caller's RequestParams object itself.
		param.put("notify_url", Constants.notify_url);
		client.post(url, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// A reply without tradId, or one that isn't JSON, goes to handler.onFailure with a
				// null error.
				String tradId = getValue(response, "tradId");
				if (StringUtils.isEmpty(tradId)) {
					handler.onFailure(null, response);
					return;
				}
				RequestParams p = new RequestParams();
				p.put("tradId", tradId);
				p.put("uid", uid);
				// The second request asks for the status of the trade just placed, for this uid.
				client.post(Constants.ECEL_TOBASE, p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// Passes null when the reply has no payStatus.
						handler.onSuccess(getValue(content, "payStatus"));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						handler.onFailure(error, content);
					}
				});
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.onFailure(error, content);
			}
		});
	}

	/**
	 * Returns the string value of key, or null when the key is missing or the text is not a JSON
	 * object. Example: {"tradId":"A1"} with key "tradId" gives "A1".
	 */
	static String getValue(String json, String key) {
		try {
			JSONObject object = new JSONObject(json);
			return object.has(key) ? object.getString(key) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Online failures get a retry toast; offline ones get a message to check the network.
	 */
	static void showNetError(Activity activity) {
		if (HttpManager.isConnectingToInternet(activity)) {
			Toast.makeText(activity, "请求失败，请重试。", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "请求失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
		}
	}
}
