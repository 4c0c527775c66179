/*
 * Shows the books of one category in four pull-to-refresh XListView tabs. Each tab is tied to an
 * order-type code, "11", "22", "33" or "44", chosen through a radio group, and each keeps its own
 * book list, adapter, page counter and loading flag. The category comes either from a serialized
 * BookMainCatagory extra or from plain id/name extras. Requests go to initData for the whole
 * category (mPosition 0) or to initChildData for a picked child category (catagoryCode), and each
 * response fills the tab that matches the request's type. Refresh resets one tab, load-more
 * advances its page, and picking a child category clears all four tabs and reloads only the
 * visible one.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookCatagoryTextAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookListAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookChildCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.utils.Loading;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.mouee.common.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图书分类下的图书列表
 *
 */
@SuppressLint("ResourceAsColor")
public class BookSubCatagoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Backing lists for the four tabs, in the order "11", "22", "33", "44". Responses append to
	 * them, and each adapter is built over the same list object, so clearing a list empties its
	 * tab.
	 */
	private ArrayList<Book> mList1 = new ArrayList<Book>();
	private ArrayList<Book> mList2 = new ArrayList<Book>();
	private ArrayList<Book> mList3 = new ArrayList<Book>();
	private ArrayList<Book> mList4 = new ArrayList<Book>();

	/**
	 * Per-tab guards set by onLoadMore and cleared by either response handler, so a second
	 * load-more for a tab is ignored while its request is pending.
	 */
	private boolean isLoading1 = false;
	private boolean isLoading2 = false;
	private boolean isLoading3 = false;
	private boolean isLoading4 = false;
	private TextView tv_title;
	private String titleName;
	/**
	 * listViewN and adapterN pair with mListN. A null adapter means the tab has not been filled
	 * since the last reset, and the radio group uses that to decide whether to fetch.
	 */
	private XListView listView1, listView2, listView3, listView4;
	private BookListAdapter adapter1, adapter2, adapter3, adapter4;
	/**
	 * Code of the child category picked in the grid or the picker screen; used only by
	 * initChildData.
	 */
	private String catagoryCode;
	private AsyncHttpClient client;
	/**
	 * Zero-based page index per tab; the request start offset is page * 9.
	 */
	private int current_page1;
	private int current_page2;
	private int current_page3;
	private int current_page4;
	/**
	 * Code of the top-level category from the intent; initData puts it in the query after trimming
	 * it.
	 */
	private String id;

	// 记录当前选择的是哪种类型的分类书籍如：最新、销量...
	private String mType = "11";
	/**
	 * Index of the chosen child category; 0 selects the whole category through initData, and any
	 * other value selects initChildData.
	 */
	private int mPosition = 0;
	private GridView grid_leibie;
	/**
	 * Child categories for this category, taken from the intent's map; passed to the picker screen
	 * and the grid.
	 */
	private ArrayList<BookChildCategory> categorylist;
	private BookCatagoryTextAdapter subAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The first page of tab "11" is requested here, matching the default mType and listView1,
		// which initView then shows.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subcatagory_layout);
		client = new AsyncHttpClient(this);
		Intent intent = getIntent();
		BookMainCatagory bookCategory = (BookMainCatagory) intent.getSerializableExtra("book");
		if (bookCategory != null) {
			BookCategory catagory = bookCategory.getmCatagory();
			if (catagory != null) {
				titleName = catagory.mCatagoryName;
				HashMap<String, ArrayList<BookChildCategory>> map = bookCategory.getMap();
				id = catagory.mCatagoryCode;
				// HashMap.get returns null when the map has no entry for this code, so
				// categorylist can be null.
				categorylist = map.get(id);
				LoadingDialog.isLoading(this);
				// Starts at page 0 and shows the loading dialog first; the response handlers
				// dismiss it.
				initData(id, "11", current_page1);
			}
		} else if (intent.hasExtra("id")) { // 分类列表(BookCatagoryListActivity)传入子分类的编码和名称
			id = intent.getStringExtra("id");
			titleName = intent.getStringExtra("name");
			LoadingDialog.isLoading(this);
			initData(id, "11", current_page1);
		}
		// Runs after the request is issued. The response handlers use the listView fields assigned
		// in initView. If the intent carries neither extra, nothing is loaded and the title is
		// null.
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Requests one page of nine books for the whole category, with the sort code passed in. For
	 * example, page 2 gives start=18 and pageSize=9. Type and page are final so the callbacks
	 * answer for the request that was made rather than for the current tab.
	 */
	private void initData(String id, final String type, final int page) {
		String url = "http://bookstore.example/alliance/front/book/getBookListByCatagoryCodeForFlipPage?bookShelfId=3&officeId=706&" + "cataId=" + id.trim() + "&orderType=" + type + "&start=" + (page * 9) + "&pageSize=9&mark=0";
		client.get(this, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();

				// getBookList may return null; every branch treats null like an empty page.
				ArrayList<Book> result = BookDataManager.getBookList(content);
				// Each branch below repeats the same steps for one tab. It stops that tab's pull
				// indicator, frees its load-more, then either appends or handles an empty result.
				if (!StringUtils.isEmpty(type)) {
					if (type.equals("11")) {
						Loading.loadFinish(listView1, BookSubCatagoryActivity.this);
						isLoading1 = false;
						if (result != null && result.size() > 0) {
							mList1.addAll(result);
							// On the first page a new adapter is created over mList1; later pages
							// only notify the existing adapter that rows were appended.
							if (current_page1 == 0) {
								adapter1 = new BookListAdapter(BookSubCatagoryActivity.this, mList1);
								listView1.setAdapter(adapter1);
							} else {
								if (adapter1 != null) {
									adapter1.notifyDataSetChanged();
								}
							}
							// A short page ends paging. Nine books keep load-more on, while, for
							// example, 4 books turn it off because the server has no further page.
							if (result.size() < 9) {
								listView1.setPullLoadEnable(false);
							} else {
								listView1.setPullLoadEnable(true);
							}
						} else {
							// An empty first page removes the adapter so the tab shows no rows.
							// adapter1 stays null, so switching back to this tab fetches again.
							if (page == 0) {
								listView1.setAdapter(null);
							}
							listView1.setPullLoadEnable(false);
						}
					} else if (type.equals("22")) {
						// Same handling for the "22" tab and listView2.
						isLoading2 = false;
						Loading.loadFinish(listView2, BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList2.addAll(result);
							if (current_page2 == 0) {
								adapter2 = new BookListAdapter(BookSubCatagoryActivity.this, mList2);
								listView2.setAdapter(adapter2);
							} else {
								if (adapter2 != null) {
									adapter2.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView2.setPullLoadEnable(false);
							} else {
								listView2.setPullLoadEnable(true);
							}
						} else {
							if (page == 0) {
								listView2.setAdapter(null);
							}
							listView2.setPullLoadEnable(false);
						}
					} else if (type.equals("33")) {
						// Same handling for the "33" tab and listView3.
						isLoading3 = false;
						Loading.loadFinish(listView3, BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList3.addAll(result);
							if (current_page3 == 0) {
								adapter3 = new BookListAdapter(BookSubCatagoryActivity.this, mList3);
								listView3.setAdapter(adapter3);
							} else {
								if (adapter3 != null) {
									adapter3.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView3.setPullLoadEnable(false);
							} else {
								listView3.setPullLoadEnable(true);
							}
						} else {
							if (page == 0) {
								listView3.setAdapter(null);
							}
							listView3.setPullLoadEnable(false);
						}
					} else if (type.equals("44")) {
						// Same handling for the "44" tab and listView4.
						isLoading4 = false;
						Loading.loadFinish(listView4, BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList4.addAll(result);
							if (current_page4 == 0) {
								adapter4 = new BookListAdapter(BookSubCatagoryActivity.this, mList4);
								listView4.setAdapter(adapter4);
							} else {
								if (adapter4 != null) {
									adapter4.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView4.setPullLoadEnable(false);
							} else {
								listView4.setPullLoadEnable(true);
							}
						} else {
							if (page == 0) {
								listView4.setAdapter(null);
							}
							listView4.setPullLoadEnable(false);
						}
					}
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				// Like initChildData, a failure frees this tab's load-more and steps back the page it
				// advanced, so the next load-more asks for the same page again.
				if (type.equals("11")) {
					Loading.loadFinish(listView1, BookSubCatagoryActivity.this);
					isLoading1 = false;
					// Math.max keeps the counter at zero for a failed first page. A failure on
					// page 3 sets it back to 2, and a failure on page 0 leaves it at 0.
					current_page1 = Math.max(page - 1, 0);
				} else if (type.equals("22")) {
					Loading.loadFinish(listView2, BookSubCatagoryActivity.this);
					isLoading2 = false;
					current_page2 = Math.max(page - 1, 0);
				} else if (type.equals("33")) {
					Loading.loadFinish(listView3, BookSubCatagoryActivity.this);
					isLoading3 = false;
					current_page3 = Math.max(page - 1, 0);
				} else if (type.equals("44")) {
					Loading.loadFinish(listView4, BookSubCatagoryActivity.this);
					isLoading4 = false;
					current_page4 = Math.max(page - 1, 0);
				}
			}

		});
	}

	/**
	 * 获取当前小分类列表的图书
	 */
	private void initChildData(String id) {
		// The page is read from the counter of the tab that mType names. Callers must therefore
		// set mType and advance or reset that counter before calling.
		int page = 0;
		if (!StringUtils.isEmpty(mType)) {
			if (mType.equals("11")) {
				page = current_page1;
			} else if (mType.equals("22")) {
				page = current_page2;
			} else if (mType.equals("33")) {
				page = current_page3;
			} else if (mType.equals("44")) {
				page = current_page4;
			}
		}
		// Uses a different endpoint for a child category code. The offset works the same way: page
		// 1 asks for start=9 with pageSize=9.
		String url = "http://bookstore.example/alliance/front/book/getBookListBySeCatagoryCode?bookShelfId=3&officeId=706&cataId=" + id + "&orderType=" + mType + "&start=" + (page * 9) + "&pageSize=9";
		// mType is copied now because it changes when the user switches tabs.
		final String type = mType;
		client.get(this, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				ArrayList<Book> result = BookDataManager.getBookList(content);
				// Like initData, the branch follows the type this request was made with, so a late
				// response lands in its own list after the user has switched tabs.
				if (!StringUtils.isEmpty(type)) {
					if (type.equals("11")) {
						isLoading1 = false;
						Loading.loadFinish(listView1, BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList1.addAll(result);
							if (current_page1 == 0) {
								adapter1 = new BookListAdapter(BookSubCatagoryActivity.this, mList1);
								listView1.setAdapter(adapter1);
							} else {
								if (adapter1 != null) {
									adapter1.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView1.setPullLoadEnable(false);
							} else {
								listView1.setPullLoadEnable(true);
							}
						} else {
							// Unlike initData, the empty-page check reads the counter field rather
							// than a captured page value.
							if (current_page1 == 0) {
								listView1.setAdapter(null);
							}
							listView1.setPullLoadEnable(false);
						}
					} else if (type.equals("22")) {
						isLoading2 = false;
						Loading.loadFinish(listView2, BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList2.addAll(result);
							if (current_page2 == 0) {
								adapter2 = new BookListAdapter(BookSubCatagoryActivity.this, mList2);
								listView2.setAdapter(adapter2);
							} else {
								if (adapter2 != null) {
									adapter2.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView2.setPullLoadEnable(false);
							} else {
								listView2.setPullLoadEnable(true);
							}
						} else {
							if (current_page2 == 0) {
								listView2.setAdapter(null);
							}
							listView2.setPullLoadEnable(false);
						}
					} else if (type.equals("33")) {
						isLoading3 = false;
						Loading.loadFinish(listView3, BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList3.addAll(result);
							if (current_page3 == 0) {
								adapter3 = new BookListAdapter(BookSubCatagoryActivity.this, mList3);
								listView3.setAdapter(adapter3);
							} else {
								if (adapter3 != null) {
									adapter3.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView3.setPullLoadEnable(false);
							} else {
								listView3.setPullLoadEnable(true);
							}
						} else {
							if (current_page3 == 0) {
								listView3.setAdapter(null);
							}
							listView3.setPullLoadEnable(false);
						}
					} else if (type.equals("44")) {
						isLoading4 = false;
						Loading.loadFinish(listView4, BookSubCatagoryActivity.this);
						if (result != null && result.size() > 0) {
							mList4.addAll(result);
							if (current_page4 == 0) {
								adapter4 = new BookListAdapter(BookSubCatagoryActivity.this, mList4);
								listView4.setAdapter(adapter4);
							} else {
								if (adapter4 != null) {
									adapter4.notifyDataSetChanged();
								}
							}
							if (result.size() < 9) {
								listView4.setPullLoadEnable(false);
							} else {
								listView4.setPullLoadEnable(true);
							}
						} else {
							if (current_page4 == 0) {
								listView4.setAdapter(null);
							}
							listView4.setPullLoadEnable(false);
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LoadingDialog.finishLoading();
				if (!StringUtils.isEmpty(type)) {
					if (type.equals("11")) {
						Loading.loadFinish(listView1, BookSubCatagoryActivity.this);
						isLoading1 = false;
						// Steps the counter back after a failed load-more so the next attempt asks
						// for the same offset. For example, a failure on page 2 sets it back to 1.
						current_page1 = current_page1 - 1;
					} else if (type.equals("22")) {
						Loading.loadFinish(listView2, BookSubCatagoryActivity.this);
						isLoading2 = false;
						current_page2 = current_page2 - 1;
					} else if (type.equals("33")) {
						Loading.loadFinish(listView3, BookSubCatagoryActivity.this);
						isLoading3 = false;
						current_page3 = current_page3 - 1;
					} else if (type.equals("44")) {
						Loading.loadFinish(listView4, BookSubCatagoryActivity.this);
						isLoading4 = false;
						current_page4 = current_page4 - 1;
					}
				}
			}
		});
	}

	/**
	 * Binds the title and buttons, sets up the four lists and their refresh/load-more listeners,
	 * and hooks the radio group that switches tabs.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(titleName);
		ImageButton leftBtn = (ImageButton) findViewById(R.id.left_btn);
		Button right_btn = (Button) findViewById(R.id.right_btn);
		// The right button opens the child-category picker; see onClick.
		right_btn.setBackgroundResource(R.drawable.icon_catagore);
		right_btn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(BookSubCatagoryActivity.this);
		right_btn.setOnClickListener(BookSubCatagoryActivity.this);

		listView1 = (XListView) findViewById(R.id.listView1);
		listView1.setFooterDividersEnabled(false);
		listView1.setHeaderDividersEnabled(false);
		// Refresh is on from the start. Load-more stays off until a response holds a full page of
		// nine.
		listView1.setPullRefreshEnable(true);
		listView1.setPullLoadEnable(false);
		listView1.setOnItemClickListener(this);
		listView1.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh resets the counter and clears the list, then notifies the adapter so old
				// rows disappear before the new page arrives.
				current_page1 = 0;
				mList1.clear();
				if (adapter1 != null) {
					adapter1.notifyDataSetChanged();
				}
				// Load-more is turned off while the reload runs. The response turns it back on
				// only if nine books come back.
				listView1.setPullLoadEnable(false);
				// The request follows mType, which names the visible tab, so it fills this list.
				// mPosition picks the endpoint.
				if (mPosition == 0) {
					initData(id, mType, current_page1);
					Log.e("cata", "");
				} else {
					initChildData(catagoryCode);
				}
			}

			@Override
			public void onLoadMore() {
				// Ignored while a request for this tab is pending; both handlers clear the flag.
				if (!isLoading1) {
					isLoading1 = true;
					// The page is advanced before the request so that initChildData, which reads
					// the counter, asks for the next offset. A failure steps it back.
					++current_page1;
					if (mPosition == 0) {
						initData(id, mType, current_page1);
					} else {
						initChildData(catagoryCode);
					}
				}
			}
		});

		// Same setup for the "22" tab.
		listView2 = (XListView) findViewById(R.id.listView2);
		listView2.setFooterDividersEnabled(false);
		listView2.setHeaderDividersEnabled(false);
		listView2.setPullRefreshEnable(true);
		listView2.setPullLoadEnable(false);
		listView2.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				current_page2 = 0;
				mList2.clear();
				if (adapter2 != null) {
					adapter2.notifyDataSetChanged();
				}
				listView2.setPullLoadEnable(false);
				if (mPosition == 0) {
					initData(id, mType, current_page2);
				} else {
					initChildData(catagoryCode);
				}
			}

			@Override
			public void onLoadMore() {
				if (!isLoading2) {
					isLoading2 = true;
					++current_page2;
					if (mPosition == 0) {
						initData(id, mType, current_page2);
					} else {
						initChildData(catagoryCode);
					}

				}
			}
		});
		listView2.setOnItemClickListener(this);

		// Same setup for the "33" tab.
		listView3 = (XListView) findViewById(R.id.listView3);
		listView3.setFooterDividersEnabled(false);
		listView3.setHeaderDividersEnabled(false);
		listView3.setPullRefreshEnable(true);
		listView3.setPullLoadEnable(false);
		listView3.setOnItemClickListener(this);
		listView3.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				current_page3 = 0;
				mList3.clear();
				if (adapter3 != null) {
					adapter3.notifyDataSetChanged();
				}
				listView3.setPullLoadEnable(false);
				if (mPosition == 0) {
					initData(id, mType, current_page3);

				} else {
					initChildData(catagoryCode);
				}

			}

			@Override
			public void onLoadMore() {
				if (!isLoading3) {
					isLoading3 = true;
					++current_page3;
					if (mPosition == 0) {
						initData(id, mType, current_page3);
					} else {
						initChildData(catagoryCode);
					}

				}
			}
		});

		// Same setup for the "44" tab.
		listView4 = (XListView) findViewById(R.id.listView4);
		listView4.setFooterDividersEnabled(false);
		listView4.setHeaderDividersEnabled(false);
		listView4.setPullRefreshEnable(true);
		listView4.setPullLoadEnable(false);
		listView4.setOnItemClickListener(this);
		listView4.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				current_page4 = 0;
				mList4.clear();
				if (adapter4 != null) {
					adapter4.notifyDataSetChanged();
				}
				listView4.setPullLoadEnable(false);

				if (mPosition == 0) {
					initData(id, mType, current_page4);
				} else {
					initChildData(catagoryCode);
				}
			}

			@Override
			public void onLoadMore() {
				if (!isLoading4) {
					isLoading4 = true;
					++current_page4;
					if (mPosition == 0) {
						initData(id, mType, current_page4);
					} else {
						initChildData(catagoryCode);
					}
				}
			}
		});

		RadioGroup group = (RadioGroup) findViewById(R.id.bookstore_nav_content);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup view, int checkedId) {
				// All four lists are hidden first, so exactly one list is visible after a known
				// button is checked.
				listView1.setVisibility(View.GONE);
				listView2.setVisibility(View.GONE);
				listView3.setVisibility(View.GONE);
				listView4.setVisibility(View.GONE);
				switch (checkedId) {
				case R.id.rb_newest:
					listView1.setVisibility(View.VISIBLE);
					// mType must be set before initChildData, which reads both the type and the
					// page from it.
					mType = "11";
					// Fetches only a tab with no adapter, so returning to a filled tab shows its
					// cached rows. Going newest, then sales, then back to newest fetches sales
					// once and does not fetch newest again.
					if (null == adapter1) {
						LoadingDialog.isLoading(BookSubCatagoryActivity.this);
						if (mPosition == 0) {
							initData(id, "11", current_page1);
						} else {
							initChildData(catagoryCode);
						}

					}
					break;
				case R.id.rb_sales:
					// Same pattern for the "22" tab.
					mType = "22";
					listView2.setVisibility(View.VISIBLE);
					if (null == adapter2) {
						LoadingDialog.isLoading(BookSubCatagoryActivity.this);
						if (mPosition == 0) {
							initData(id, "22", current_page2);
						} else {
							initChildData(catagoryCode);
						}
					}
					break;
				case R.id.rb_praise:
					// Same pattern for the "33" tab.
					mType = "33";
					listView3.setVisibility(View.VISIBLE);
					if (null == adapter3) {
						LoadingDialog.isLoading(BookSubCatagoryActivity.this);
						if (mPosition == 0) {
							initData(id, "33", current_page3);
						} else {
							initChildData(catagoryCode);
						}
					}
					break;

				case R.id.rb_price:
					// Same pattern for the "44" tab.
					mType = "44";
					listView4.setVisibility(View.VISIBLE);
					if (null == adapter4) {
						LoadingDialog.isLoading(BookSubCatagoryActivity.this);
						if (mPosition == 0) {
							initData(id, "44", current_page4);
						} else {
							initChildData(catagoryCode);
						}
					}
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Back finishes the screen. The right button starts the picker with the child list and the
		// current position, under request code 100; its answer arrives in onActivityResult.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(BookSubCatagoryActivity.this, BookTextCatagoryActivity.class);
			intent.putExtra("list", categorylist);
			intent.putExtra("position", mPosition);
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when data is returned with resultCode 200 and the position differs from the
		// current one. Picking the same entry again reloads nothing.
		if (null != data) {
			if (resultCode == 200) {
				int position = data.getIntExtra("position", 0);
				if (mPosition != position) {
					mPosition = position;
					// mPosition is updated before this check, so it changes even when no category
					// extra is returned.
					BookChildCategory category = (BookChildCategory) data.getSerializableExtra("category");
					if (null != category) {
						String name = category.mChildCatagoryName;
						catagoryCode = category.mChildCatagoryCode;
						if (!StringUtils.isEmpty(name)) {
							tv_title.setText(name);
						}
						// All four tabs are reset so that the next responses build fresh adapters
						// and later tab switches fetch for the new category.
						adapter1=null;
						adapter2=null;
						adapter3=null;
						adapter4=null;
						mList1.clear();
						mList2.clear();
						mList3.clear();
						mList4.clear();
						// the lists no longer show the emptied books
						listView1.setAdapter(null);
						listView2.setAdapter(null);
						listView3.setAdapter(null);
						listView4.setAdapter(null);
						// Counters go back to 0 because initChildData reads the page from them and
						// the success handlers test them to decide whether to build a new adapter.
						current_page1 = 0;
						current_page2 = 0;
						current_page3 = 0;
						current_page4 = 0;
						listView1.setPullLoadEnable(false);
						listView2.setPullLoadEnable(false);
						listView3.setPullLoadEnable(false);
						listView4.setPullLoadEnable(false);
						// A non-zero position loads the child category, and only if its code is
						// non-empty. Position 0 reloads the whole category for the visible tab.
						if (position != 0) {
							if (!StringUtils.isEmpty(catagoryCode)) {
								LoadingDialog.isLoading(BookSubCatagoryActivity.this);
								initChildData(catagoryCode);
							}
						} else {
							LoadingDialog.isLoading(BookSubCatagoryActivity.this);
							if (!StringUtils.isEmpty(mType)) {
								if (mType.equals("11")) {
									initData(id, mType, current_page1);
								} else if (mType.equals("22")) {
									initData(id, mType, current_page2);
								} else if (mType.equals("33")) {
									initData(id, mType, current_page3);
								} else if (mType.equals("44")) {
									initData(id, mType, current_page4);
								}
							}
						}

					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		String bookID = null;
		Book book = null;
		switch (adapter.getId()) {
		case R.id.listView1:
			book = mList1.get(position - 1);
			break;
		case R.id.listView2:
			book = mList2.get(position - 1);
			break;
		case R.id.listView4:
			book = mList4.get(position - 1);
			break;
		case R.id.listView3:
			book = mList3.get(position - 1);
			break;
		}
		if (null != book) {
			bookID = book.mBookID;
			// BookDetailActivity receives only the book's id, under the "id" extra.
			Intent intent = new Intent(BookSubCatagoryActivity.this, BookDetailActivity.class);
			intent.putExtra("id", bookID);
			startActivity(intent);
		}

	}

	/**
	 * grid 图书详细分类的栏目
	 */

	public void initGridLayout() {
		// The added entry has a name but no code, so picking it leads to the position-0 path that
		// uses initData.
		BookChildCategory bookChildCategory = new BookChildCategory();
		bookChildCategory.mChildCatagoryName = "全部";
		
		// Inserting at 0 and then removing index 1 replaces the former first entry and keeps the
		// size. For example, [A,B,C] becomes [全部,A,B,C] and then [全部,B,C]. categorylist must be
		// non-null and non-empty, or remove(1) throws.
		categorylist.add(0, bookChildCategory);
		categorylist.remove(1);
		

		grid_leibie = (GridView) findViewById(R.id.grid_leibie);
		// The adapter receives mPosition and keeps a per-cell selection vector plus lastPosition;
		// the click listener below updates both.
		subAdapter = new BookCatagoryTextAdapter(this, categorylist, mPosition);
		grid_leibie.setAdapter(subAdapter);

		grid_leibie.setOnItemClickListener(new gridListenItem());
		// Marks the "全部" cell as the previously selected one, so the first click clears its flag.
		subAdapter.lastPosition = 0;
	}

	/**
	 * Handles grid clicks the same way onActivityResult handles the picker result. It moves the
	 * highlight, resets the four tabs and reloads the visible one.
	 */
	public class gridListenItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int posi, long rowId) {

			if (mPosition != -posi) {
				mPosition = posi;
				// Clears the old cell's flag, flips the clicked cell's flag, then records the
				// clicked cell as lastPosition for the next click.
				if (subAdapter.lastPosition != -1) {
					subAdapter.vector.setElementAt(false, subAdapter.lastPosition);
				}
				subAdapter.vector.setElementAt(!subAdapter.vector.elementAt(posi), posi);
				subAdapter.lastPosition = posi;
				subAdapter.notifyDataSetChanged();

				// Position 0 is the "全部" entry, whose code is unset. It takes the else branch
				// below, which loads the whole category with initData.
				BookChildCategory category = categorylist.get(posi);

				if (null != category) {
					String name = category.mChildCatagoryName;
					catagoryCode = category.mChildCatagoryCode;
					if (!StringUtils.isEmpty(name)) {
						tv_title.setText(name);
					}
					adapter1 = null;
					adapter2 = null;
					adapter3 = null;
					adapter4 = null;
					mList1.clear();
					mList2.clear();
					mList3.clear();
					mList4.clear();
					// Counters are reset before loading because initChildData reads them and the
					// success handlers test them for zero.
					current_page1 = 0;
					current_page2 = 0;
					current_page3 = 0;
					current_page4 = 0;
					listView1.setPullLoadEnable(false);
					listView2.setPullLoadEnable(false);
					listView3.setPullLoadEnable(false);
					listView4.setPullLoadEnable(false);

					// A non-zero position loads the child category if its code is non-empty;
					// position 0 loads the whole category for the visible tab.
					if (posi != 0) {
						if (!StringUtils.isEmpty(catagoryCode)) {
							LoadingDialog.isLoading(BookSubCatagoryActivity.this);
							initChildData(catagoryCode);
						}
					} else {
						LoadingDialog.isLoading(BookSubCatagoryActivity.this);
						if (!StringUtils.isEmpty(mType)) {
							if (mType.equals("11")) {
								initData(id, mType, current_page1);
							} else if (mType.equals("22")) {
								initData(id, mType, current_page2);
							} else if (mType.equals("33")) {
								initData(id, mType, current_page3);
							} else if (mType.equals("44")) {
								initData(id, mType, current_page4);
							}
						}
					}

				}

			}
		}
	}

}
