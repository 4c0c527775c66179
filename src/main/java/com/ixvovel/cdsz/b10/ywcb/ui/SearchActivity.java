/*
 * Searches the online catalogue by title or author. Hot words load in the background at start, and
 * a tap on a hot word, the enter key or the search button all go through search, which hides the
 * hot words, shows the result list and loads page 0. searchData fetches a page on an AsyncTask
 * and, on the UI thread, replaces the list for page 0 or appends later pages, enabling load-more
 * only after a full page. text, current_page and isLoading are shared by search and the
 * pull-refresh and load-more callbacks. Tapping a result opens BookDetailActivity with that book's
 * id.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookListAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.HotWordAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.HotWord;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.Loading;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.SoftInputUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 书城搜索: 先显示热词, 按关键字(书名或作者)分页搜索, 点击结果打开书籍详情
 */
public class SearchActivity extends Activity {

	/**
	 * A page holding fewer books than this is treated as the last: 20 results keep load-more on,
	 * 13 turn it off.
	 */
	private static final int PAGE_SIZE = 20;
	private AutoCompleteTextView editText;
	private View hotword_layout, content_layout;
	private ListView listView;
	private XListView listView_content;
	private ArrayList<HotWord> hotWords;
	private ArrayList<Book> mList = new ArrayList<Book>();
	private BookListAdapter searchAdapter;
	/**
	 * Keyword of the last search, reused by refresh and load-more.
	 */
	private String text;
	/**
	 * Zero-based index of the page last requested.
	 */
	private int current_page = 0;
	/**
	 * Keeps load-more from asking for a further page while one is in flight; onPostExecute clears
	 * it whatever the result.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);
		CalculateUtil.setTitleParams(findViewById(R.id.relativeLayout1));
		CalculateUtil.calculateViewSize(findViewById(R.id.edit_layout), 514, 62);
		hotword_layout = findViewById(R.id.hotword_layout);
		content_layout = findViewById(R.id.content_layout);
		listView = (ListView) findViewById(R.id.listView1);
		listView_content = (XListView) findViewById(R.id.listView2);
		editText = (AutoCompleteTextView) findViewById(R.id.editText1);

		findViewById(R.id.imageView_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.getText().clear();
			}
		});
		findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button under this id runs a search with the current text rather than leaving
				// the screen.
				search(editText.getText().toString().trim());
			}
		});
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					search(editText.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// hotWords is null until the hot words arrive, but the list has no adapter and so
				// no rows to tap until then.
				String word = hotWords.get(position).mWord;
				if (!TextUtils.isEmpty(word)) {
					editText.setText(word);
					search(word);
				}
			}
		});

		listView_content.setFooterDividersEnabled(false);
		listView_content.setHeaderDividersEnabled(false);
		listView_content.setPullRefreshEnable(true);
		// Load-more stays off until a first page comes back full.
		listView_content.setPullLoadEnable(false);
		listView_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int headerCount = listView_content.getHeaderViewsCount();
				// Positions include header rows, so the header count is subtracted; taps on
				// headers or on rows past the data are ignored.
				if (position >= headerCount && position - headerCount < mList.size()) {
					Intent intent = new Intent(SearchActivity.this, BookDetailActivity.class);
					intent.putExtra("id", mList.get(position - headerCount).mBookID);
					startActivity(intent);
				}
			}
		});
		listView_content.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 结果列表在第一次搜索后才显示, 此时 text 已有值
				current_page = 0;
				// Refresh does not set isLoading, so a load-more can still start while it runs.
				searchData(text, current_page);
			}

			@Override
			public void onLoadMore() {
				if (!isLoading) {
					isLoading = true;
					// The page is advanced before the request; if it returns nothing, current_page
					// stays advanced and load-more is switched off.
					current_page++;
					searchData(text, current_page);
				}
			}
		});
		getHotData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void search(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(this, "请输入要搜索的书籍名称,作者!", Toast.LENGTH_SHORT).show();
			return;
		}
		SoftInputUtils.closeSoftInput(this);
		text = keyword;
		// A new keyword always restarts at page 0.
		current_page = 0;
		hotword_layout.setVisibility(View.GONE);
		listView_content.setVisibility(View.VISIBLE);
		// Closed in searchData's onPostExecute.
		LoadingDialog.isLoading(this);
		searchData(text, current_page);
	}

	/**
	 * 后台加载搜索热词
	 */
	private void getHotData() {
		new AsyncTask<String, String, ArrayList<HotWord>>() {
			@Override
			protected ArrayList<HotWord> doInBackground(String... params) {
				return BookDataManager.getHotWords();
			}

			@Override
			protected void onPostExecute(ArrayList<HotWord> result) {
				// A null or empty reply leaves the hot-word list without an adapter.
				if (result != null && result.size() != 0) {
					hotWords = result;
					listView.setAdapter(new HotWordAdapter(SearchActivity.this, hotWords));
				}
			}
		}.execute();
	}

	/**
	 * 后台加载一页搜索结果, page 从 0 开始
	 */
	private void searchData(final String keyword, final int page) {
		new AsyncTask<String, String, ArrayList<Book>>() {
			@Override
			protected ArrayList<Book> doInBackground(String... params) {
				// The user id is read for every request on the background thread.
				String userId = new VipUserCache(SearchActivity.this).getUserId();
				return BookDataManager.getSearchContent(keyword, page, userId);
			}

			@Override
			protected void onPostExecute(ArrayList<Book> result) {
				LoadingDialog.finishLoading();
				Loading.loadFinish(listView_content, SearchActivity.this);
				isLoading = false;
				// Page 0 drops old results even when the new reply is empty.
				if (page == 0) {
					mList.clear();
				}
				if (result != null && result.size() > 0) {
					mList.addAll(result);
					content_layout.setVisibility(View.GONE);
					// Page 0 gets a new adapter over mList; later pages only notify the existing
					// one of appended rows.
					if (page == 0 || searchAdapter == null) {
						searchAdapter = new BookListAdapter(SearchActivity.this, mList);
						listView_content.setAdapter(searchAdapter);
					} else {
						searchAdapter.notifyDataSetChanged();
					}
					listView_content.setPullLoadEnable(result.size() >= PAGE_SIZE);
				} else {
					// An empty later page leaves the shown results untouched and only disables
					// load-more.
					if (page == 0) {
						Toast.makeText(SearchActivity.this, "没有您想要的, 换一个试试!", Toast.LENGTH_LONG).show();
						listView_content.setAdapter(null);
						content_layout.setVisibility(View.VISIBLE);
					}
					listView_content.setPullLoadEnable(false);
				}
			}
		}.execute();
	}
}
