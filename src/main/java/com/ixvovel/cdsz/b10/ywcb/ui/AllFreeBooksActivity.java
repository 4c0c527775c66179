/*
 * Shows a paged list of free books. Each page is fetched off the main thread through
 * BookDataManager.getFreeList and appended to one shared list that a FreeAdapter displays.
 * Pull-to-refresh and a tap on the empty view restart from page 0, and pulling up loads the next
 * page. Tapping a row opens BookDetailActivity with that book's id.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.FreeAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.utils.Loading;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AllFreeBooksActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private FreeAdapter freeAdapter;

	/**
	 * Backing list shared with the adapter; pages are appended in order, so a later page needs
	 * only notifyDataSetChanged.
	 */
	private ArrayList<Book> freeList = new ArrayList<Book>();

	private TextView textView;
	private XListView listView;

	/**
	 * Zero-based page index, advanced only by onLoadMore and reset to 0 by freshenDataSets.
	 */
	protected int current_page = 0;
	/**
	 * Set when a load-more request starts and cleared in onPostExecute, so repeated pull-up
	 * gestures can't start a second page while one is pending.
	 */
	protected boolean isLoading = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		textView = null;
		listView = null;
		freeList.clear();
		freeAdapter = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allfree_layout);
		initView();
		// The blocking dialog is shown only before this first load; onPostExecute dismisses it
		// after every request.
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

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.all_free));

		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);

		textView = (TextView) findViewById(R.id.textView);
		listView = (XListView) findViewById(R.id.listView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a full page of 9 arrives; onPostExecute then turns it on.
		listView.setPullLoadEnable(false);
		// The empty view also works as a retry button through the click listener set below.
		listView.setEmptyView(textView);
		listView.setOnItemClickListener(this);

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				freshenDataSets();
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

		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				freshenDataSets();
			}
		});

	}

	/**
	 * Resets to page 0 and empties the list before refetching. The adapter is notified at once so
	 * the old rows disappear while the request runs, and load-more stays off until the new first
	 * page comes back.
	 */
	private void freshenDataSets() {
		current_page = 0;
		freeList.clear();
		if (freeAdapter != null) {
			freeAdapter.notifyDataSetChanged();
		}
		listView.setPullLoadEnable(false);

		initData(current_page);
	}

	private void initData(final int page) {
		AsyncTask<String, String, ArrayList<Book>> loadFreeData = new AsyncTask<String, String, ArrayList<Book>>() {

			@Override
			protected ArrayList<Book> doInBackground(String... params) {
				// Pages hold 9 books, so the offset is page times 9; for example, page 2 asks for
				// books starting at offset 18.
				return BookDataManager.getFreeList(page
						* 9);
			}

			@Override
			protected void onPostExecute(ArrayList<Book> result) {
				super.onPostExecute(result);
				LoadingDialog.finishLoading();
				// the screen may have been closed while the page was loading
				if (listView == null) {
					return;
				}
				Loading.loadFinish(listView, AllFreeBooksActivity.this);
				// Cleared before the result checks, so load-more can run again even when the page
				// came back empty or null.
				isLoading = false;

				if (result != null && result.size() != 0) {

					freeList.addAll(result);
					// Page 0 builds a fresh adapter over freeList, which also covers a refresh
					// after the list was cleared; later pages only notify the existing adapter.
					if (page == 0) {
						freeAdapter = new FreeAdapter(
								AllFreeBooksActivity.this, freeList);
						listView.setAdapter(freeAdapter);
					} else {
						if (freeAdapter != null) {
							freeAdapter.notifyDataSetChanged();
						}
					}

					// a short page means there is nothing more to load
					if (result.size() < 9) {
						listView.setPullLoadEnable(false);
						Toast.makeText(AllFreeBooksActivity.this, "就这么多了!",
								Toast.LENGTH_SHORT).show();
					} else {
						listView.setPullLoadEnable(true);
					}
				} else {
					// An empty first page removes the adapter so the empty view (textView) shows;
					// on a later page the rows already loaded stay.
					if (page == 0) {
						listView.setAdapter(null);
					}
					listView.setPullLoadEnable(false);
				}

			}

		};
		loadFreeData.execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		// position 0 is the list header
		Book book = freeList.get(position - 1);
		if (book != null) {
			String id = book.mBookID;
			Intent intent = new Intent(this, BookDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}

}
