/*
 * Shows the books of one subject as a paged list with pull-to-refresh and pull-to-load-more,
 * fetching nine books per page. onCreate reads the subject id and the title from the launching
 * intent, builds the list and requests page 0. Each reply handled in initData appends to bookList,
 * which the adapter shares, and then decides whether more pages may be pulled. current_page and
 * isLoading are shared by the load-more listener and the response callbacks. Tapping a row opens
 * that book's detail screen.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookListAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.utils.Loading;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookSubjectListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Backing list shared with bookListAdapter; each page is appended in place, and the list is
	 * emptied only on refresh.
	 */
	private ArrayList<Book> bookList = new ArrayList<Book>();
	private XListView listView;
	private String id;
	private String tv;
	private AsyncHttpClient client;
	protected BookListAdapter bookListAdapter;
	protected int current_page;
	/**
	 * Set by onLoadMore and cleared in both response callbacks, so a second load-more is ignored
	 * while a request is in flight.
	 */
	protected boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subjectlist_layout);
		client = new AsyncHttpClient(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		tv = intent.getStringExtra("tv");
		initView();
		// The blocking loading dialog is shown only for the first page, and the callbacks dismiss
		// it only when page is 0.
		LoadingDialog.isLoading(this);
		initData(0);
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
	/**
	 * The offset is page times nine with a page size of nine, so page 2 requests start=18; page 0
	 * also creates a new adapter.
	 */
	private void initData(final int page) {
		client.get(this,"http://books.example/alliance/front/subjectbook/getBooksBySubject?subjectId="+id+"&start="+page*9+"&pageSize=9&shelfId=3",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Loading.loadFinish(listView,BookSubjectListActivity.this);
						isLoading = false;
						ArrayList<Book> result = BookDataManager.getBookList(content);
						if (result != null && result.size() > 0) {
							bookList.addAll(result);
							// The first page builds a new adapter over bookList, while later pages
							// only notify the existing one, because the data was appended to the
							// same list.
							if (page == 0) {
								LoadingDialog.finishLoading();
								bookListAdapter = new BookListAdapter(BookSubjectListActivity.this, bookList);
								listView.setAdapter(bookListAdapter);
							} else {
								if (bookListAdapter != null) {
									bookListAdapter.notifyDataSetChanged();
								}
							}
							// A page with fewer than nine books is taken as the last one, so
							// pull-to-load is turned off. A full page leaves it on, and if no
							// books remain the next pull gets an empty result, which turns it off.
							if(result.size() < 9){
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}
						} else {
							// An empty or unparsable first page removes the adapter, so the empty
							// view set in initView is shown.
							if (page == 0) {
								LoadingDialog.finishLoading();
								listView.setAdapter(null);
							}
							listView.setPullLoadEnable(false);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Loading.loadFinish(listView,BookSubjectListActivity.this);
						isLoading = false;
						if (page == 0) {
							LoadingDialog.finishLoading();
						} else {
							// Rolling back the failed page lets the next load-more request the
							// same page again.
							current_page--;
						}
					}
				});
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(tv);
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		listView = (XListView)findViewById(R.id.listView1);
		listView.setEmptyView(findViewById(R.id.emptyView));
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a first page of nine results arrives.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh restarts at page 0, and the adapter is notified of the cleared list so
				// stale rows disappear before the reply arrives.
				current_page = 0;
				bookList.clear();
				if (bookListAdapter != null) {
					bookListAdapter.notifyDataSetChanged();
				}
				listView.setPullLoadEnable(false);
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// A row's position is one past its index in bookList, so position-1 is used.
		Book book = bookList.get(position-1);
		if(book != null){
			String id = book.mBookID;
			Intent intent = new Intent(this,BookDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}
}
