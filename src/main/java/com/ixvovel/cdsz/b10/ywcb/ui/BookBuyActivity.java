/*
 * Lets a signed-in user order a paper book. onCreate shows the book with a unit price taken from
 * the sale or list price, and the quantity buttons update the total. onResume re-reads the user id
 * and the default address. The pay button posts an order whose id is then handed to
 * PaymentActivity.pay. The loading dialog opened by addOrder stays up through pay and is closed by
 * whichever callback ends the chain.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.Myaddress;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 纸质书购买: 书籍、单价、数量和收货地址(经 MyaddressActivity 选择), 在纸书服务器下单后支付。
 */
public class BookBuyActivity extends Activity implements View.OnClickListener {

	private static final String PAPER_URL = "http://api.bookstore.example:8080/alliance/paperbook/";
	private Book book;
	private AsyncHttpClient client;
	private String userId;
	private Myaddress address;
	/**
	 * Unit price as derived in initView; never null after that, and 0 when neither price parses.
	 */
	private BigDecimal unitPrice;
	/**
	 * Quantity, kept at 1 or more by the minus button; the plus button has no upper limit.
	 */
	private int number = 1;
	private TextView tv_count, tv_total_price, tvName, tvPhone, tvAddress, tv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookbuy_layout);
		client = new AsyncHttpClient(this);
		book = (Book) getIntent().getSerializableExtra("book");
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume so that signing in through LoginActivity takes effect on return
		// without a restart.
		userId = new VipUserCache(this).getUserId();
		// 从地址列表返回时重新读取默认地址
		if (!StringUtils.isEmpty(userId)) {
			initAddress();
		}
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
		((TextView) findViewById(R.id.tv_title)).setText("购买纸质书");
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.btn_minus).setOnClickListener(this);
		findViewById(R.id.btn_plus).setOnClickListener(this);
		findViewById(R.id.address_layout).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tv_result = (TextView) findViewById(R.id.tv_result);
		// 售价为空或为 0 时按定价
		String price = book.mPaperSellPrice;
		try {
			// A null or non-numeric sale price throws and falls to the list price; a sale price of
			// "0" with a list price of "39.80" gives 39.80, and if the list price fails too the
			// unit price is 0.
			unitPrice = new BigDecimal(price.trim());
			if (unitPrice.signum() <= 0) {
				unitPrice = new BigDecimal(book.mPaperPrice.trim());
			}
		} catch (Exception e) {
			try {
				unitPrice = new BigDecimal(book.mPaperPrice.trim());
			} catch (Exception e2) {
				unitPrice = new BigDecimal("0");
			}
		}
		((TextView) findViewById(R.id.textView_name)).setText(book.mName);
		((TextView) findViewById(R.id.textView_author)).setText(book.mBookauthors);
		((TextView) findViewById(R.id.tv_price)).setText("￥" + unitPrice);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		if (!StringUtils.isEmpty(book.mCoverurl)) {
			// The cover path is trimmed and appended to the library host; with no cover path the
			// image view keeps its layout image.
			ImageLoader.getInstance().displayImage("http://library.example/" + book.mCoverurl.trim(),
					imageView, MyApplication.options);
		}
		showTotal();
	}

	private void showTotal() {
		tv_count.setText(String.valueOf(number));
		tv_total_price.setText("合计：￥" + getTotal());
	}

	private String getTotal() {
		// BigDecimal keeps the price's scale, so 39.80 times 3 gives "119.40" with no
		// floating-point rounding; the same string is sent as totalPrice to both the order and the
		// payment.
		return unitPrice.multiply(new BigDecimal(number)).toString();
	}

	private void showAddress() {
		if (address != null) {
			tvName.setText(address.userAddsee);
			tvPhone.setText(address.userPhone);
			tvAddress.setText(address.userCities + " " + address.userAddress);
		} else {
			tvName.setText("请选择收货地址");
			tvPhone.setText("");
			tvAddress.setText("");
		}
	}

	/**
	 * 读取收货地址, 取默认地址(addressStatus 为 1), 没有则取第一个
	 */
	private void initAddress() {
		RequestParams param = new RequestParams();
		param.put("uid", userId);
		client.post(PAPER_URL + "myaddress", param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// Cleared first so that a reply which fails to parse, or lists no address, shows
				// the select prompt and blocks paying.
				address = null;
				try {
					JSONObject jObject = new JSONObject(response);
					// The addresses array of the JSON reply is mapped to Myaddress objects; a
					// missing key throws and is swallowed by the catch below.
					List<Myaddress> list = new Gson().fromJson(jObject.get("addresses").toString(),
							new TypeToken<List<Myaddress>>() {
							}.getType());
					for (Myaddress myaddress : list) {
						if ("1".equals(myaddress.addressStatus)) {
							address = myaddress;
							break;
						}
					}
					// When no address is marked 1, the first listed one is used; an empty list
					// leaves address null.
					if (address == null && list.size() > 0) {
						address = list.get(0);
					}
				} catch (Exception e) {
				}
				showAddress();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Unlike a parse error, a failed request keeps whatever address was shown before.
				showAddress();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_minus:
			if (number > 1) {
				number--;
				showTotal();
			}
			break;
		case R.id.btn_plus:
			number++;
			showTotal();
			break;
		case R.id.address_layout:
			if (StringUtils.isEmpty(userId)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent(this, MyaddressActivity.class);
				// Opens the address list with fromid 1; returning here triggers onResume, which
				// reloads the default address.
				intent.putExtra("fromid", 1);
				startActivity(intent);
			}
			break;
		case R.id.btn_pay:
			// Paying requires a user id and an address; each missing one is reported and no
			// request is made.
			if (StringUtils.isEmpty(userId)) {
				Toast.makeText(this, "请先登录再购买", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, LoginActivity.class));
			} else if (address == null) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			} else {
				addOrder();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 在纸书服务器下单, 再按订单号支付
	 */
	private void addOrder() {
		LoadingDialog.isLoading(this);
		tv_result.setText("");
		RequestParams param = new RequestParams();
		param.put("uid", userId);
		param.put("bookId", book.mBookID);
		param.put("number", String.valueOf(number));
		param.put("addid", address.addressId);
		param.put("totalPrice", getTotal());
		client.post(PAPER_URL + "addOrder", param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// An empty or missing booktradId means no order was made, so the dialog is closed
				// here; otherwise it stays open for pay.
				String booktradId = PaymentActivity.getValue(response, "booktradId");
				if (StringUtils.isEmpty(booktradId)) {
					LoadingDialog.finishLoading();
					Toast.makeText(BookBuyActivity.this, "下单失败，请重试。", Toast.LENGTH_SHORT).show();
				} else {
					pay(booktradId);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				LoadingDialog.finishLoading();
				PaymentActivity.showNetError(BookBuyActivity.this);
			}
		});
	}

	private void pay(String booktradId) {
		RequestParams param = new RequestParams();
		param.put("uid", userId);
		param.put("booktradId", booktradId);
		param.put("totalPrice", getTotal());
		param.put("subject", book.mName);
		PaymentActivity.pay(client, Constants.ALIPAY_TOBASE, param, userId, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String payStatus) {
				LoadingDialog.finishLoading();
				// A payment result of the string 1 means success; anything else leaves the screen
				// open with a note that the order exists but is unpaid.
				if ("1".equals(payStatus)) {
					Toast.makeText(BookBuyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					tv_result.setText("订单已提交，支付未完成。");
					Toast.makeText(BookBuyActivity.this, "支付未成功", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				LoadingDialog.finishLoading();
				// The order was already created, so the note tells the user that only the payment
				// step failed.
				tv_result.setText("订单已提交，支付请求失败。");
				PaymentActivity.showNetError(BookBuyActivity.this);
			}
		});
	}
}
