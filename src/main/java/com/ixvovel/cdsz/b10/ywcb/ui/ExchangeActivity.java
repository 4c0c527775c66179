/*
 * Lets a logged-in user redeem a code for books. The submit button checks that a user id is cached
 * and that a code was typed. checkData then queries the server with the URL-encoded code, and when
 * the reply is a non-empty book list it passes the books, the code and the user id to
 * ExchangeNextActivity. showDialog and exchangeData form a second route: a full-screen dialog
 * lists the books, and its confirm button posts the user id, code and shelf id, reading a reply of
 * 1 as success. The fields code and userId are written in onClick and read later by both routes,
 * so onClick must run before either request.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookListAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.customview.LinkView;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ExchangeActivity extends Activity implements View.OnClickListener {

	private AsyncHttpClient client;
	/**
	 * Set on each submit in onClick and read later by checkData's callback and by exchangeData.
	 */
	private String code;
	private String userId;
	private EditText editText;
	/**
	 * Assigned only in showDialog; exchangeData dismisses it on success.
	 */
	private Dialog dialog;
	/**
	 * Set to true after the link opens the purchased-books screen, and reset to false by an
	 * ordinary click on the link view.
	 */
	private boolean isLinkViewClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_layout);
		client = new AsyncHttpClient(this);
		initView();
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		ImageButton backBtn = (ImageButton)findViewById(R.id.left_btn);
		TextView tv = (TextView)findViewById(R.id.tv_title);
		tv.setText("兑换码兑换");
		backBtn.setOnClickListener(this);
		Button submitBtn = (Button)findViewById(R.id.button1);
		submitBtn.setOnClickListener(this);
		editText = (EditText)findViewById(R.id.editText1);
		// The hint asks for the 12-digit redemption code and is sized at 14 dip through the span,
		// separately from the field's own text size.
		SpannableString ss = new SpannableString("请输入12位兑换码");
		AbsoluteSizeSpan abs = new AbsoluteSizeSpan(14, true);
		ss.setSpan(abs, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannableString(ss));
		
		CalculateUtil.calculateViewSize(editText,350,76);
		CalculateUtil.calculateViewSize(submitBtn,500,76);
		
		TextView textView1 = (TextView)findViewById(R.id.textView1);

		// The red span covers the whole first string, and setLinkText receives the full combined
		// text of the view.
		com.ixvovel.cdsz.b10.ywcb.customview.LinkView textView2 = (com.ixvovel.cdsz.b10.ywcb.customview.LinkView)findViewById(R.id.textView2);
		SpannableString spannableString = new SpannableString("<a href=\"http://www.google.com\">已购图书</a>");
		spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView2.append(spannableString);
		textView2.append("去查看，展开精品阅读之旅!");
		textView2.setLinkText(textView2.getText().toString());
		textView2.setOnClickListener(linkViewClickListener);
		textView2.setLinkClickListener(linkClickListener);

		// The calcWidth results are applied as raw pixel sizes, hence COMPLEX_UNIT_PX below.
		int fontSize = ScreenAdapter.calcWidth(36);
		int fontSize_28 = ScreenAdapter.calcWidth(28);
		int fontSize_20 = ScreenAdapter.calcWidth(20);
		submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_28);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_20);
	}

	public boolean isLinkViewClick() {
		return isLinkViewClick;
	}

	public void setLinkViewClick(boolean isLinkViewClick) {
		this.isLinkViewClick = isLinkViewClick;
	}

	/**
	 * Resets the link-click flag whenever the view's ordinary click listener fires.
	 */
	private View.OnClickListener linkViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isLinkViewClick();
			setLinkViewClick(false);
		}
	};

	/**
	 * Opens the purchased-books screen and records that the link was used; this screen stays open
	 * underneath.
	 */
	private com.ixvovel.cdsz.b10.ywcb.customview.LinkView.OnLinkClickListener linkClickListener = new LinkView.OnLinkClickListener() {
		@Override
		public void onLinkClick(View v) {
			Intent intent2 = new Intent(ExchangeActivity.this,HasBuyActivity.class);
			startActivity(intent2);
			setLinkViewClick(true);

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Login is checked before the code, so a logged-out user is sent to LoginActivity even
		// when the code field is empty; only emptiness of the code is checked.
		case R.id.button1://兑换
			VipUserCache userCache = new VipUserCache(this);
			userId =   userCache.getUserId();
			code = editText.getText().toString();
			if (StringUtils.isEmpty(userId)) {
				Toast.makeText(this, "请先登录再兑换", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				
			} else {
				if (StringUtils.isEmpty(code)) {
					Toast.makeText(this, "请输入12位兑换码", Toast.LENGTH_SHORT).show();
				} else {
					// Both response callbacks of checkData dismiss this loading dialog.
					LoadingDialog.isLoading(this);
					checkData(code);
				}
			}
			break;
		case R.id.left_btn:
			this.finish();
			break;
		}
	}

	/**
	 * Uri.encode percent-encodes the code before it is placed in the query string, so characters
	 * such as & or spaces cannot split the query.
	 */
	protected void checkData(final String code) {
		client.get(this,"http://books.example/alliance/front/userBook/selectCardBookList?shelfId=3&code="+Uri.encode(code),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LoadingDialog.finishLoading();
						ArrayList<Book> result = BookDataManager.getBookList(content);
						// A null parse result and an empty list both end with a message, but only
						// the empty-list case checks connectivity first.
						if(result != null){
							if (result != null && result.size() != 0) {
								try {
									Intent intent = new Intent(ExchangeActivity.this, ExchangeNextActivity.class);
									// The ArrayList goes through the Serializable overload of
									// putExtra, so every Book in it has to be serializable for the
									// intent to carry it.
									intent.putExtra("books", result);
									intent.putExtra("code", code);
									intent.putExtra("userId", userId);
									startActivity(intent);
								} catch (Exception e) {
								}
							} else {
								// With an empty list, a lost connection is reported as a network
								// problem; otherwise the code is reported as invalid.
								boolean internet = HttpManager.isConnectingToInternet(ExchangeActivity.this);
								if (!internet) {
									Toast.makeText(ExchangeActivity.this,
											"兑换失败，请查看网络是否可用",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ExchangeActivity.this, "兑换码无效",
											Toast.LENGTH_SHORT).show();
								}
							}
						}else{
							Toast.makeText(ExchangeActivity.this, "兑换码无效",
									Toast.LENGTH_SHORT).show();
						}

					
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						// Request failures are split the same way, but a connected device gets a
						// retry message instead of an invalid-code message.
						boolean internet = HttpManager.isConnectingToInternet(ExchangeActivity.this);
						if(!internet){
							Toast.makeText(ExchangeActivity.this,
									"兑换失败，请查看网络是否可用",
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ExchangeActivity.this, "兑换失败，请重试。",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * Builds a full-screen transparent dialog that lists the books, with cancel and confirm
	 * buttons. Confirm shows the loading dialog and starts exchangeData. The dialog is kept in the
	 * field so that exchangeData can dismiss it.
	 */
	protected void showDialog(ArrayList<Book> result) {
		dialog = new Dialog(this, R.style.Transparent);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_exchange_layout, null);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		Button check_btn = (Button) view.findViewById(R.id.check_btn);
		check_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LoadingDialog.isLoading(ExchangeActivity.this);
				exchangeData();
			}
		});
		CalculateUtil.calculateViewSize(cancel_btn,238,76);
		CalculateUtil.calculateViewSize(check_btn,238,76);
		TextView textView1 = (TextView)view.findViewById(R.id.textView1);
		ListView listView1 = (ListView)view.findViewById(R.id.listView1);
		listView1.setAdapter(new BookListAdapter(this, result));

		int fontSize = ScreenAdapter.calcWidth(30);
		int fontSize_28 = ScreenAdapter.calcWidth(28);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
		cancel_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_28);
		check_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_28);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// MATCH_PARENT on both dimensions makes the dialog window fill the screen.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);

		dialog.setContentView(view);
		dialog.show();

	}

	/**
	 * Runs the redemption on an AsyncTask. doInBackground makes the blocking HttpManager post off
	 * the main thread, and onPostExecute handles the reply on the main thread.
	 */
	protected void exchangeData() {
		AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				HashMap<String,String> param = new HashMap<String,String>();
				param.put("userId", userId);
				param.put("code", code);
				// shelfId comes from Constants here, while the GET requests in this file write
				// shelfId=3 directly into the URL.
				param.put("shelfId", Constants.shelfId);
				String result = HttpManager.postDataToUrl("http://books.example/alliance/front/userBook/ExchangeBooks",param);
				return result;
			}
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LoadingDialog.finishLoading();
				if(!StringUtils.isEmpty(result)){
					// Only a reply that trims to exactly "1" counts as success; any other
					// non-empty reply is reported as a failure.
					if(result.trim().equals("1")){
						// The success toast appears only while the dialog is still showing, so a
						// success that arrives after the dialog was closed shows no message.
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
							Toast.makeText(ExchangeActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ExchangeActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					// An empty reply is split by connectivity into a network failure or an invalid
					// code.
					boolean internet = HttpManager.isConnectingToInternet(ExchangeActivity.this);
					if(!internet){
						Toast.makeText(ExchangeActivity.this,
								"兑换失败，请查看网络是否可用",
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ExchangeActivity.this, "兑换码无效",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// doInBackground ignores the single empty-string argument and reads the fields instead.
		loadDataTask.execute("");
	}
}
