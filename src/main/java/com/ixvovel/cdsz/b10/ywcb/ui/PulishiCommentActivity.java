/*
 * Lets a logged-in user rate a book and write a review, then posts it and reacts to the status
 * code in the server's reply. onCreate reads the book id from the launching intent, and initView
 * wires the back and send buttons and sets up the rating bar. On send, onClick checks login,
 * rating, book id and text length, shows the loading dialog and calls SubmitComment. The response
 * handler hides the dialog, parses a status from the XML body, and either finishes with result
 * code 200 or shows an error toast.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.ChineseInputTextWatcher;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.SoftInputUtils;
import com.ixvovel.cdsz.b10.ywcb.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 
 * 发表评论
 * 
 */
public class PulishiCommentActivity extends Activity implements View.OnClickListener {

	/**
	 * Created in onCreate and used by SubmitComment for the post.
	 */
	private AsyncHttpClient client;
	/**
	 * Book id from the "id" extra. If it is empty and the rating is valid, pressing send does
	 * nothing at all.
	 */
	private String bookid;
	private EditText editText_content;
	private RatingBar ratingBar;
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_publishcomment_layout);
		client = new AsyncHttpClient(this);
		Intent intent = getIntent();
		// Extras are read before initView, so both fields are set before any click can arrive.
		bookid = intent.getStringExtra("id");
		version = intent.getStringExtra("version");
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library sees this screen open and
		// close.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		TextView textView_title = (TextView) findViewById(R.id.tv_title);
		textView_title.setText("发表评论");
		ImageButton imageView_back = (ImageButton) findViewById(R.id.left_btn);
		imageView_back.setOnClickListener(this);

		Button right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("发送");
		right_btn.setOnClickListener(this);

		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		editText_content = (EditText) findViewById(R.id.editText2);
		// The limit of 140 passed here matches the upper bound that onClick checks before sending.
		editText_content.addTextChangedListener(new ChineseInputTextWatcher(
				editText_content, 140));
		ViewGroup.LayoutParams params = ratingBar.getLayoutParams();
		float scale = getResources().getDisplayMetrics().density;
		// Converts 40 dp to pixels and rounds to the nearest one. At density 2.0 this gives
		// 40*2+0.5 = 80.5, stored as 80; at 1.5 it gives 60.
		params.height = (int) (40 * scale + 0.5f);
		ratingBar.setLayoutParams(params);
		// A step size of 1 keeps the rating to whole stars, and the bar starts at one star.
		ratingBar.setStepSize(1);
		ratingBar.setRating(1);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int value = (int) ratingBar.getRating();
				// Snaps a rating dragged to zero back to one star, so onClick normally sees at
				// least 1 and sends at least 2.
				if (value < 1) {
					ratingBar.setRating(1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Hides the keyboard before the screen closes.
			SoftInputUtils.closeSoftInput(this);
			finish();
			break;
		case R.id.right_btn:
			// 判断用户是否登录
			VipUserCache userCache = new VipUserCache(this);
			// Login is judged only by whether the cache holds a non-empty user id.
			String userId = userCache.getUserId();

			if (!StringUtils.isEmpty(userId)) {
				String content = editText_content.getText().toString();
				// The star count is doubled before sending, so 3 stars becomes starLevel 6.
				int rating = (int) (ratingBar.getRating() * 2);
				Log.e("rating", rating + "");
				// A rating below 1 gets a toast. An empty book id with a valid rating falls
				// through silently.
				if (StringUtils.isEmpty(bookid) || rating < 1) {
					if (rating < 1) {
						Toast.makeText(this, "请选择星级评论", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (!StringUtils.isEmpty(content)) {
					int i = content.length();
					// Length counts UTF-16 chars, so 9 characters are rejected and both 10 and 140
					// are accepted.
					if (i < 10 || i > 140) {
						Toast.makeText(this, "评论至少10字, 最多140字!",
								Toast.LENGTH_SHORT).show();
					} else {

						// The dialog opened here is closed in both onSuccess and onFailure of the
						// request.
						LoadingDialog.isLoading(this);
						SubmitComment(bookid, content, rating, userId);

					}
				} else {
					if (this != null)
						Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT)
								.show();
				}
			} else {// 没有登录
				Toast.makeText(this, "请先登录再评论", Toast.LENGTH_SHORT).show();
				// Opens the login screen on top of this one; this screen stays open underneath.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	public static String toGBK(String s) {
		String sCharset = null;
		try {
			// Re-decodes the UTF-8 bytes of s as GBK. If either charset is unsupported, s is
			// returned unchanged.
			sCharset = new String(s.getBytes("UTF-8"), "GBK");
		} catch (UnsupportedEncodingException e) {
			sCharset = s;
		}
		return sCharset;
	}

	/**
	 * 提交评论主方法
	 * 
	 * @param bookid
	 * @param content
	 * @param rating
	 * @param userId
	 */
	private void SubmitComment(String bookid, String content, int rating,
			String userId) {
		RequestParams param = new RequestParams();
		// The nickname comes from the same user cache that onClick used for the id.
		VipUserCache vip = new VipUserCache(getApplicationContext());
		String nickName = vip.getUserName();

		param.put("shelfId", Constants.shelfId);
		param.put("bookId", bookid);
		param.put("title", "测试标题");
		param.put("userId", userId);
		param.put("comments", content);
		// The doubled rating is sent as a decimal string, e.g. "6".
		param.put("starLevel", rating + "");
		param.put("userNickName", nickName);
		Log.e("UserNickName", nickName);

		client.post("http://books.example/alliance/front/comments/addComments", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// The dialog is closed first, whatever the reply holds.
						LoadingDialog.finishLoading();

						if (!StringUtils.isEmpty(result)) {
							try {
								// The body is turned back into UTF-8 bytes so XMLPullUtil can read
								// it as a stream.
								InputStream is_status = new ByteArrayInputStream(
										result.getBytes("UTF-8"));
								String status = XMLPullUtil.getStatus(is_status);
								// Status "2" means the comment was accepted. The keyboard is
								// hidden, result code 200 is set for the caller, and the screen
								// closes.
								if (!StringUtils.isEmpty(status)
										&& status.trim().equals("2")) {
									Toast.makeText(PulishiCommentActivity.this,
											"评论成功", Toast.LENGTH_SHORT).show();
									SoftInputUtils
											.closeSoftInput(PulishiCommentActivity.this);
									PulishiCommentActivity.this
											.setResult(200);
									PulishiCommentActivity.this.finish();

								} else if (!StringUtils.isEmpty(status)
										&& status.trim().equals("3")) {
									Toast.makeText(PulishiCommentActivity.this,
											"提交成功，您的评论需要管理员审核。",
											Toast.LENGTH_SHORT).show();
									SoftInputUtils
											.closeSoftInput(PulishiCommentActivity.this);
									PulishiCommentActivity.this
											.setResult(200);
									PulishiCommentActivity.this.finish();
								} else {
									Toast.makeText(PulishiCommentActivity.this,
											"评论失败,请重试!", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
								Toast.makeText(PulishiCommentActivity.this,
										"评论失败,请重试!", Toast.LENGTH_SHORT).show();
							}
						} else {
							// An empty body is split by connectivity: online gets a retry message,
							// offline a check-network message.
							boolean state = HttpManager
									.isConnectingToInternet(PulishiCommentActivity.this);
							if (state) {
								Toast.makeText(PulishiCommentActivity.this,
										"评论失败,请重试。", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PulishiCommentActivity.this,
										"评论失败,请检查网络是否可用。",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Closes the same dialog as onSuccess, so a failed request does not leave
						// it showing.
						LoadingDialog.finishLoading();
						boolean state = HttpManager
								.isConnectingToInternet(PulishiCommentActivity.this);
						if (state) {
							Toast.makeText(PulishiCommentActivity.this,
									"评论失败,请重试。", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(PulishiCommentActivity.this,
									"评论失败,请检查网络是否可用。", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

	}

}
