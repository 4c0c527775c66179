/*
 * Shows the signed-in user's favorite books in a pull-to-refresh, load-more list, fetched nine at
 * a time from the bookstore service, and lets the user remove picked books from favorites.
 * onCreate reads the user id from VipUserCache and starts loading only when that id is non-empty.
 * initData appends each page to mBookList and rebuilds the list adapter, while current_page and
 * isLoading pace load-more requests. Picks are tracked in selectList through messages to mHandler,
 * and the delete button switches the collection adapter in and out of delete mode. delData posts
 * the chosen ids and drops those books from mBookList when the server answers 1.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookCollectionAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookListAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.DeletingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.Loading;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.horner.wifi.util.ToastUtil;

/**
 * 图书收藏页面
 * 
 * 
 */
@SuppressLint("ShowToast")
public class BookCollectionActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Created only when a user id exists; onDestroy unregisters it when non-null and swallows any
	 * exception from that call.
	 */
	private CollectionReceiver receiver;
	private Button del_btn;//删除按钮
	private BookCollectionAdapter collectionAdapter;//书籍adapter
	private XListView listView;
	private View content_layout;
	/**
	 * True while a load-more request is pending; onLoadMore skips while it is set, and both
	 * callbacks in initData reset it.
	 */
	private boolean isLoading = false;
	private Dialog dialog;
	/**
	 * Books picked for deletion, kept free of duplicates by mHandler, cleared on refresh, and
	 * rebuilt from each book's isSeleted flag once deletion is confirmed.
	 */
	private ArrayList<Book> selectList = new ArrayList<Book>();
	/**
	 * Every page loaded so far, in order; item clicks and deletions both index into this list.
	 */
	private ArrayList<Book> mBookList = new ArrayList<Book>();

	private BookListAdapter listAdapter;
	/**
	 * Latest page parsed from the server; item clicks open a book only after this has been set at
	 * least once.
	 */
	private ArrayList<Book> result;
	private AsyncHttpClient client;

	private VipUserCache userCache;
	private String userId;
	/**
	 * Zero-based page index: onRefresh resets it, onLoadMore increments it, and a failed later
	 * page decrements it.
	 */
	private int current_page;

	// 1：选中书籍，2：取消选中
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Book book = (Book) msg.obj;
			switch (msg.what) {
			case 1:
				if (!selectList.contains(book)) {
					selectList.add(book);
				}
				break;
			case 2:
				if (selectList.contains(book)) {
					selectList.remove(book);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcollection_layout);
		initView();
		client = new AsyncHttpClient(this);
		userCache = new VipUserCache(this);
		userId = userCache.getUserId();//从缓存中获取userid
		if (!StringUtils.isEmpty(userId)) {
			LoadingDialog.isLoading(this);
			initData(0);
			initReceiver();
			Log.i("info", "广播注册成功");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initReceiver() {
		receiver = new CollectionReceiver();
	}

	private class CollectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data) {
			Log.i("info", "正在执行广播接收器的方法");
			if (data != null) {
				boolean isAdd = data.getBooleanExtra("isAdd", false);
				Book book = (Book) data.getSerializableExtra("book");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 执行网络请求 获取数据
	 */
	private void initData(final int page) {
		// start is the first book's offset: page times the page size of 9.
		client.get(
				this,
				"http://bookstore.example/alliance/front/userBook/getUserFavoriteBooks?"
						+ "shelfId=3&userId="
						+ userId
						+ "&start="
						+ page * 9
						+ "&pageSize=9",
				new AsyncHttpResponseHandler() {
					// Each page grows mBookList and gets a fresh BookListAdapter over the whole
					// list, so setItemClick is reattached on every reply; e.g. a 9-book page 0
					// then a 4-book page 1 leave 13 rows.
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.e("BookCollection", content);
						Loading.loadFinish(listView, BookCollectionActivity.this);
						isLoading = false;
						result = BookDataManager.getBookList(content);
						LoadingDialog.finishLoading();
						// A non-empty reply adds this page's books to the list shown. An empty
						// reply leaves the current adapter in place.
						if (!(result.size() == 0)) {
							mBookList.addAll(result);
							listAdapter = new BookListAdapter(
									BookCollectionActivity.this, mBookList);
							listView.setAdapter(listAdapter);
							setItemClick();
						}
					}

					// Clears the same loading state as onSuccess so the user can pull again.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Loading.loadFinish(listView, BookCollectionActivity.this);
						isLoading = false;
						LoadingDialog.finishLoading();
						// Step back after a failed later page so the next load-more asks for it again.
						if (page > 0) {
							current_page--;
						}
					}
				});
	}

	/**
	 * 设置点击事件
	 */
	private void setItemClick() {
		// 点击单个Item跳到详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ToastUtil.showShortToast(BookCollectionActivity.this, "点击了");
				// Clicks before any page has been parsed are ignored.
				if (!(result == null)) {
					// List positions run one ahead of mBookList: position 1 opens mBookList.get(0).
					String bookID = mBookList.get(position - 1).mBookID;
					Intent intent = new Intent(BookCollectionActivity.this,
							BookDetailActivity.class);
					intent.putExtra("id", bookID);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的收藏");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		// right_btn serves as the delete and confirm button; it is styled here and then hidden at
		// start.
		del_btn = (Button) findViewById(R.id.right_btn);
		del_btn.setVisibility(View.VISIBLE);
		del_btn.setBackgroundResource(R.drawable.shopping_delete_btn_bg);
		del_btn.setText("删除");
		del_btn.setVisibility(View.GONE);// 先隐藏掉了
		del_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(del_btn, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(del_btn, Constants.RIGHT_TITLE_SIZE);

		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			// The old adapter is notified after the lists are cleared, so stale rows vanish before
			// page 0 is requested again.
			public void onRefresh() {
				current_page = 0;
				selectList.clear();
				mBookList.clear();
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				initData(current_page);
			}

			// Ignored while a request is pending, so one pull cannot ask for the same page twice;
			// e.g. from page 2 a pull requests page 3 with start 27.
			public void onLoadMore() {
				if (!isLoading) {
					isLoading = true;
					current_page++;
					initData(current_page);
				}
			}
		});
		content_layout = findViewById(R.id.content_layout);
		TextView empty_tv = (TextView) findViewById(R.id.empty_tv);
		CalculateUtil.calculateTextSize(empty_tv, 30);

	}

	/**
	 * The delete button's label holds the mode: 删除 enters delete mode and turns into 确定; 确定 with
	 * picks opens the confirm dialog, and 确定 with none leaves delete mode. An empty book list
	 * makes the button do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:// 删除按钮
			if (mBookList == null || mBookList.size() == 0) {
				break;
			}
			String text = del_btn.getText().toString().trim();
			if (collectionAdapter != null && !StringUtils.isEmpty(text)
					&& text.equals("删除")) {// 删除模式
				del_btn.setText("确定");
				collectionAdapter.setDeleteMode(true);
				collectionAdapter.notifyDataSetChanged();
			} else {
				if (selectList != null && selectList.size() != 0) {// 显示删除Dialog
																	// 提示
					showDelDialog();
				} else {// 如果没有选择删除的书
					del_btn.setText("删除");
					collectionAdapter.setDeleteMode(false);
					collectionAdapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 删除弹出的Dialog
	 */
	private void showDelDialog() {
		// Kept in a field so the dialog's own button listeners can dismiss it.
		dialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_bookshopping_singledel_layout, null);
		TextView dialog_title_content = (TextView) view
				.findViewById(R.id.dialog_title_content);
		ImageView img_tip = (ImageView) view.findViewById(R.id.img_tip);
		Button button_del = (Button) view.findViewById(R.id.dialog_button_del);
		Button button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancel);
		dialog_title_content.setText("是否确定删除所选的" + selectList.size() + "本书？");
		dialog.setContentView(view);
		CalculateUtil.calculateViewSize(button_del, 290, 86);
		CalculateUtil.calculateViewSize(button_cancel, 290, 86);
		CalculateUtil.calculateViewSize(img_tip, 76, 82);
		CalculateUtil.calculateViewSize(view, Constants.DESIGN_WIDTH, 300);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Gravity.BOTTOM anchors the dialog to the bottom edge of the screen.
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		dialog.show();
		button_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				del_btn.setText("删除");
				selectList.clear();
				// selectList is rebuilt from each book's isSeleted flag, not from the handler's
				// picks, and ids are joined with a trailing comma; e.g. ids 12 and 40 give
				// "12,40,".
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mBookList.size(); i++) {
					Book book = mBookList.get(i);
					if (book != null) {
						boolean isSeleted = book.isSeleted;
						if (isSeleted) {
							String bookID = book.mBookID;
							selectList.add(book);
							sb.append(bookID + ",");
						}
					}
				}
				// Nothing is sent when no book is flagged.
				if (!StringUtils.isEmpty(sb.toString())) {
					DeletingDialog.isLoading(BookCollectionActivity.this);
					String userId = userCache.getUserId();
					delData(sb.toString(), userId, selectList);
				}
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Posts userId, the comma-joined bookIds and the shelf id in doInBackground, then updates the
	 * list and dialogs in onPostExecute.
	 */
	protected void delData(final String bookIds, final String userId,
			final ArrayList<Book> list) {
		AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userId", userId);
				param.put("bookIds", bookIds);
				param.put("shelfId", Constants.shelfId);
				String result = HttpManager
						.postDataToUrl(
								"http://bookstore.example/alliance/front/userBook/deletFavorite",
								param);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				DeletingDialog.finishLoading();
				// A reply of "1" means success; "2" or any other text shows a retry toast; an
				// empty reply shows the network toast only when the device is offline.
				if (!StringUtils.isEmpty(result)) {
					try {
						if (!StringUtils.isEmpty(result)
								&& result.trim().equals("1")) {// 成功
							// The deleted books leave mBookList; when none remain, content_layout
							// is shown and the delete button is hidden.
							mBookList.removeAll(list);
							selectList.clear();
							collectionAdapter.notifyDataSetChanged();
							collectionAdapter.setDeleteMode(false);
							collectionAdapter.notifyDataSetChanged();
							Toast.makeText(BookCollectionActivity.this,
									"删除成功", Toast.LENGTH_SHORT).show();
							if (mBookList != null && mBookList.size() == 0) {
								content_layout.setVisibility(View.VISIBLE);
								del_btn.setVisibility(android.view.View.GONE);
							}
						} else if (!StringUtils.isEmpty(result)
								&& result.trim().equals("2")) {
							Toast.makeText(BookCollectionActivity.this,
									"删除失败，请重试。", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BookCollectionActivity.this,
									"删除失败，请重试。", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				} else {
					boolean internet = HttpManager
							.isConnectingToInternet(BookCollectionActivity.this);
					if (!internet) {
						Toast.makeText(BookCollectionActivity.this,
								"删除失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		loadDataTask.execute("");
	}

	/**
	 * Item taps are handled by the listener set in setItemClick; this method has no body.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
