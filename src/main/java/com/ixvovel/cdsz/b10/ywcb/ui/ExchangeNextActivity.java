/*
 * Shows the books passed in by the caller and redeems an exchange code for them. The code, user id
 * and book list all come from the launching Intent and are read once in initView. The confirm
 * button shows a loading dialog and calls exchangeData. exchangeData posts the code, user id and a
 * shelf constant; both callbacks close the dialog. A trimmed reply of "1" opens the completion
 * screen and closes this one; any other reply, or a failed request, shows a failure toast that
 * depends on connectivity.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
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
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ExchangeNextActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Created in onCreate before initView, so it exists by the time the confirm button can call
	 * exchangeData.
	 */
	private AsyncHttpClient client;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exchange_layout);
		client = new AsyncHttpClient(this);
		initView();
	}

	/**
	 * Paired with the onPause call so the analytics session covers exactly the time this screen is
	 * in the foreground.
	 */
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
		Intent intent = getIntent();
		// Unchecked cast: the caller must put an ArrayList of Book under "books", and the adapter
		// receives that same list object.
		@SuppressWarnings("unchecked")
		final ArrayList<Book> bookList = (ArrayList<Book>)intent.getSerializableExtra("books");
		// Declared final so the confirm listener can capture it; later changes to the Intent are
		// not seen.
		final String code = intent.getStringExtra("code");
		final String userId = intent.getStringExtra("userId");
		ImageButton backBtn =(ImageButton)findViewById(R.id.left_btn);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("兑换码兑换");
		backBtn.setOnClickListener(this);
		
		final Button cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		final Button check_btn = (Button) findViewById(R.id.check_btn);
		check_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog shown here is closed by finishLoading in both onSuccess and onFailure
				// of exchangeData.
				LoadingDialog.isLoading(ExchangeNextActivity.this);
				exchangeData(code,userId);
			}
		});

		// Both buttons get the same 238 by 76 arguments, so they stay equal in size.
		CalculateUtil.calculateViewSize(cancel_btn, 238, 76);
		CalculateUtil.calculateViewSize(check_btn, 238, 76);
		
		TextView textView1=(TextView) findViewById(R.id.textView1);
		ListView listView1= (ListView) findViewById(R.id.listView1);
		BookListAdapter  bookListAdapter = new BookListAdapter(this, bookList);
		listView1.setAdapter(bookListAdapter);
		
		// The calcWidth results are applied with COMPLEX_UNIT_PX, so they are used as raw pixels
		// rather than scaled sp.
		int fontSize=ScreenAdapter.calcWidth(30);
		int fontSize_28=ScreenAdapter.calcWidth(28);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
		cancel_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_28);
		check_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_28);
	}
	
	
	protected void exchangeData(String code,String userId) {
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("code", code);
		param.put("shelfId", Constants.shelfId);
		
		// The reply is treated as plain text, not JSON; only its trimmed content decides the
		// outcome.
		client.post("http://api.example/alliance/front/userBook/ExchangeBooks", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LoadingDialog.finishLoading();
						if (!StringUtils.isEmpty(result)) {
							// Trimming lets a reply such as "1" followed by a newline count as
							// success; "0" or "2" fall to the failure toast.
							if(result.trim().equals("1")){
								//兑换成功
								Toast.makeText(ExchangeNextActivity.this,"兑换成功",Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(ExchangeNextActivity.this,ExchangeCompleteActivity.class);
								startActivity(intent);
								// Finishing after startActivity keeps this screen off the back
								// stack, so going back from the completion screen skips it.
								finish();
							}else{
								//兑换失败
								Toast.makeText(ExchangeNextActivity.this,"兑换失败",Toast.LENGTH_SHORT).show();
							}
						} else {
							// An empty reply is reported like a failed request, and the
							// connectivity check picks between the network hint and the plain
							// failure text.
							boolean internet=HttpManager.isConnectingToInternet(ExchangeNextActivity.this);
							if(!internet){
								Toast.makeText(ExchangeNextActivity.this,"兑换失败，请查看网络是否可用。",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(ExchangeNextActivity.this,"兑换失败",Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						boolean internet=HttpManager.isConnectingToInternet(ExchangeNextActivity.this);
						if(!internet){
							Toast.makeText(ExchangeNextActivity.this,"兑换失败，请查看网络是否可用。",Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ExchangeNextActivity.this,"兑换失败，请重试。",Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Handles only the title's back button; cancel and confirm have their own listeners set in
	 * initView.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	
}
