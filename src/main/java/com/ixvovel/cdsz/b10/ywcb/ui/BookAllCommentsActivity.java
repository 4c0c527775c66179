/*
 * Lists a book's comments page by page, nine at a time, from BookDataManager.getBookDetailComment.
 * Pull-to-refresh and pull-up loading both feed one shared list shown by a BookCommentsAdapter.
 * The book id, version and button text arrive as intent extras. The comment button opens
 * PulishiCommentActivity, and a result code of 200 reloads the list from page 0 with the loading
 * dialog shown.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookCommentsAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.BookComments;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCommentsList;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.utils.Loading;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookAllCommentsActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Book id from the "id" extra; it is sent with every comment request and forwarded, along with
	 * version, to the comment screen.
	 */
	private String id;
	private String version;
	private String text_btn;

	private XListView listView_comment;
	private ArrayList<BookComments> commentList = new ArrayList<BookComments>();

	protected BookCommentsAdapter bookCommentsAdapter;

	protected boolean isLoading = false;
	/**
	 * Zero-based page index; it starts at 0 and is reset to 0 on refresh or on result code 200.
	 */
	protected int current_page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcomments_layout);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		version = intent.getStringExtra("version");
		text_btn = intent.getStringExtra("text_btn");

		initView();

		LoadingDialog.isLoading(this);
		initData(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 如果需要统计每个Activity的页面访问，需要在所有页面的onResume中补上下面这个方法（始）
		MobclickAgent.onResume(this);
		// 如果需要统计每个Activity的页面访问, 需要在所有页面的onResume中补上下面这个方法（末）
	}

	@Override
	public void onPause() {
		super.onPause();
		// 如果需要统计每个Activity的页面访问，需要在所有页面的onPause中补上下面这个方法（始）
		MobclickAgent.onPause(this);
		// 如果需要统计每个Activity的页面访问, 需要在所有页面的onPause中补上下面这个方法（末）
	}
	
	/**
	 * Fetches one page in the background and merges it into commentList on the main thread.
	 * Callers must clear commentList before asking for page 0, as onRefresh and onActivityResult
	 * do, or the first page would be appended a second time.
	 */
	private void initData(final int page) {
		AsyncTask<String, String, BookCommentsList> loadCommentDataTask = new AsyncTask<String, String, BookCommentsList>() {

			@Override
			protected BookCommentsList doInBackground(String... params) {
				// The offset is page times 9; for example, page 1 starts at comment 9.
				return BookDataManager.getBookDetailComment(page * 9, id);
			}

			@Override
			protected void onPostExecute(BookCommentsList result) {
				super.onPostExecute(result);
				// The dialog is shown only before page-0 loads (onCreate and onActivityResult), so
				// only page 0 dismisses it.
				if (page == 0) {
					LoadingDialog.finishLoading();
				}
				Loading.loadFinish(listView_comment, BookAllCommentsActivity.this);
				isLoading = false;
				// A null result leaves the list and the load-more state as they were; only
				// isLoading was reset above.
				if (result != null) {
					ArrayList<BookComments> bookComments = result
							.getBookComments();
					if (bookComments != null && bookComments.size() != 0) {
						commentList.addAll(bookComments);
						// Page 0 rebuilds the adapter over commentList; later pages only notify
						// the existing adapter.
						if (page == 0) {
							bookCommentsAdapter = new BookCommentsAdapter(
									BookAllCommentsActivity.this, commentList);
							listView_comment.setAdapter(bookCommentsAdapter);
						} else {
							if (bookCommentsAdapter != null) {
								bookCommentsAdapter.notifyDataSetChanged();
							}
						}

						// a short page means there is nothing more to load
						if (bookComments.size() < 9) {
							listView_comment.setPullLoadEnable(false);
						} else {
							listView_comment.setPullLoadEnable(true);
						}
					} else {
						// When the first page has no comments, the adapter is dropped; on a later
						// page the earlier rows stay and load-more is turned off.
						if (page == 0) {
							listView_comment.setAdapter(null);
						}
						listView_comment.setPullLoadEnable(false);
					}
				}
			}
		};
		loadCommentDataTask.execute("");
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);

		Button comment_btn = (Button) findViewById(R.id.comment_btn);

		tv_title.setText(getString(R.string.book_allcomments));

		left_btn.setOnClickListener(this);
		listView_comment = (XListView) findViewById(R.id.listView);
		listView_comment.setFooterDividersEnabled(false);
		listView_comment.setHeaderDividersEnabled(false);
		listView_comment.setPullRefreshEnable(true);
		listView_comment.setPullLoadEnable(false);

		listView_comment.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Same reset as onActivityResult but without the dialog: page 0, empty list, and
				// load-more off until the new first page decides.
				current_page = 0;
				commentList.clear();
				listView_comment.setPullLoadEnable(false);
				initData(current_page);
			}

			@Override
			public void onLoadMore() {
				if (!isLoading) {
					isLoading = true;
					current_page++;
					initData(current_page);
				}
			}
		});

		comment_btn.setOnClickListener(this);
		
		// The button is visible only when the launching screen passed exactly "我要评论" as text_btn;
		// a null, empty or different value hides it.
		if(!StringUtils.isEmpty(text_btn) && text_btn.equals("我要评论")){
			comment_btn.setVisibility(View.VISIBLE);
		}else{
			comment_btn.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_btn:
			// Request code 100 is not checked on return; onActivityResult reacts only to result
			// code 200.
			Intent intent = new Intent(this, PulishiCommentActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("version", version);
			startActivityForResult(intent, 100);
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 from a launched screen triggers a full reload from page 0 with the
		// dialog shown; any other code leaves the list as it is.
		if (resultCode == 200) {
			current_page = 0;
			commentList.clear();
			listView_comment.setPullLoadEnable(false);
			LoadingDialog.isLoading(this);
			initData(current_page);
		}
	}

}
