/*
 * Runs a full-screen book search dialog on top of StorePresenter. createDialog must run before
 * showDialog or any input: it inflates the layout, injects the views, builds the dialog and the
 * presenter, and loads the user id. Pressing Enter searches the trimmed keyword at page 0, and
 * load-more asks for the next page of the remembered keyword. updateUI merges each reply into
 * dataSets, and freshenAdapter shows the results as title rows. Tapping a row clears the search,
 * closes the dialog and opens the book's detail screen. release dismisses the dialog and drops the
 * dialog, presenter and adapter.
 */
package com.ixvovel.cdsz.b10.ywcb.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.holder.InjectHolder;
import com.ixvovel.cdsz.b10.ywcb.base.Logdog;
import com.ixvovel.cdsz.b10.ywcb.base.ViewHelper;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.contract.IView;
import com.ixvovel.cdsz.b10.ywcb.contract.Presenter;
import com.ixvovel.cdsz.b10.ywcb.contract.StorePresenter;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.ui.BookDetailActivity;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.SoftInputUtils;
import com.rygz.adapter.EasyAdapter;
import com.rygz.adapter.HolderCreator;
import com.rygz.adapter.OnItemClickListener;
import com.rygz.adapter.SuperViewHolder;
import com.rygz.injectlibrary.InjectHelper;
import com.rygz.injectlibrary.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog implements View.OnClickListener, IView {

	@InjectView(R.id.editView)
	AutoCompleteTextView editView;
	@InjectView(R.id.listView)
	XListView listView;
	@InjectView(R.id.textView)
	TextView textView;

	@InjectView(R.id.clearView)
	ImageView clearView;
	@InjectView(R.id.cancelView)
	TextView cancelView;

	StorePresenter presenter;
	EasyAdapter<Book> adapter;
	private Dialog dialog;

	private Context context;
	/**
	 * 0 is the first page; Enter resets it and loadMore raises it.
	 */
	int page = 0;
	String userId = "";
	/**
	 * Keyword of the last search that was run. loadMore pages by this value rather than the box
	 * text, so editing the box does not change which search is paged, and an empty value means
	 * loadMore does nothing.
	 */
	String historyKeyword = "";
	List<Book> dataSets = new ArrayList<Book>();

	public SearchDialog(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The dialog is dismissed first, while the field still refers to it.
	 */
	public void release() {
		dismissDialog();
		dataSets.clear();

		this.presenter = null;
		this.adapter = null;
		this.dialog = null;
	}

	/**
	 * 创建对话框
	 */
	public void createDialog() {
		View popwindow = LayoutInflater.from(context).inflate(R.layout.dialog_store_search, null);
		// Fills the @InjectView fields from the inflated layout; every view used below depends on
		// this.
		InjectHelper.inject(this, popwindow);

		editView.addTextChangedListener(new SearchTextWatcher());
		editView.setOnKeyListener(new SearchKeyClick());

		editView.requestFocus();
		clearView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// The clear button stays hidden until SearchTextWatcher sees text.
		clearView.setVisibility(View.INVISIBLE);

		textView.setText("没有相关搜索信息");
		listView.setEmptyView(textView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		// Pull-to-refresh is off, which is why onRefresh below is empty.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});

		// 创建Dialog对象
		dialog = new Dialog(context, R.style.Transparent);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		// ADJUST_NOTHING keeps the layout from resizing for the keyboard, and STATE_VISIBLE asks
		// for the keyboard to show when the dialog opens.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.setContentView(popwindow);
		dialog.setCanceledOnTouchOutside(true);

		presenter = new StorePresenter(this);
		userId = new VipUserCache(context).getUserId();
	}

	class SearchKeyClick implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Checking for ACTION_DOWN makes one Enter press start only one search, not one for
			// the press and one for the release. Returning false lets the key go on to its default
			// handling.
			if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
				String keyword = editView.getText().toString().trim();
				// A keyword that is blank after trim, or a released presenter, clears the box and
				// shows a hint instead of searching.
				if (TextUtils.isEmpty(keyword) || presenter == null) {
					editView.getText().clear();
					Toast.makeText(context, "请输入要搜索的书籍名称,作者进行搜索.", Toast.LENGTH_SHORT).show();
				} else {
					closeSoftInput();
					historyKeyword = keyword;
					page = 0;
					presenter.searchBooks(keyword, userId, page);
					// Load-more is turned back on, since updateUI may have switched it off for the
					// last keyword.
					listView.setPullLoadEnable(true);
				}
			}
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.clearView) {
			editView.getText().clear();
			clearView.setVisibility(View.INVISIBLE);
		} else if (vid == R.id.cancelView) {
			clearSearch();
			dismissDialog();
		}
	}

	// 加载更多
	private void loadMore() {
		if (presenter != null && !TextUtils.isEmpty(historyKeyword)) {
			// The page is raised before the request, so a load-more after page 0 asks for page 1.
			page += 1;
			presenter.searchBooks(historyKeyword, userId, page);
		}
	}

	// 清除搜索的内容
	private void clearSearch() {
		closeSoftInput();
		dataSets.clear();
		historyKeyword = "";
		// Refreshing with the emptied list shows the empty view, and creates the adapter if there
		// is none yet.
		freshenAdapter();
		editView.getText().clear();
	}

	@Override
	public void prepareUI(String type) {
		// Unlike the ranking list, each search request shows the loading dialog, first pages
		// included.
		LoadingDialog.isLoading(context);
	}

	@Override
	public void finishUI(String type) {
		LoadingDialog.finishLoading();
		if (listView != null) {
			listView.stopLoadMore();
		}
	}

	@Override
	public void updateUI(int statusCode, String type, Object entity) {
		if ("UpdateBooks".equals(type) && Presenter.isOK(statusCode)) {
			if (entity != null) {
				List<Book> booklist = (List<Book>) entity;
				if (!booklist.isEmpty()) {
					if (page <= 0) {
						dataSets.clear();
					}
					dataSets.addAll(booklist);
					freshenAdapter();

					// This counts all results, not just the new page: a first page of 12 turns
					// load-more off, while pages of 20 and 5 give 25 and leave it on.
					if (dataSets.size() < 20) {
						listView.setPullLoadEnable(false);
					}
				} else {
					// An empty first page clears the old results so the empty view shows; an empty
					// later page keeps the list as it is.
					if (page <= 0) {
						dataSets.clear();
					}
					freshenAdapter();
				}
			}
		}
	}

	public void showDialog() {
		try {
			// The isShowing check stops a second show, and any exception is logged rather than
			// thrown.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			Logdog.e(e);
		}
	}

	public void dismissDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			Logdog.e(e);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void freshenAdapter() {
		if (adapter == null) {
			adapter = new EasyAdapter<Book>(context, new HolderCreator<Book>() {
				@Override
				public int bindLayoutType(int position, Book data) {
					// Every row uses the one HotwordHolder layout.
					return 0;
				}

				@Override
				public SuperViewHolder<Book> create(int viewType) {
					return new HotwordHolder();
				}
			});

			adapter.setAdapterView(listView);
			adapter.setOnItemClickListener(new OnItemClickListener<Book>() {
				@Override
				public void onItemClick(int position, Book data) {
					if (data != null) {
						// The search is cleared and the dialog closed before the detail screen
						// starts, so the dialog is empty when it is opened again.
						clearSearch();
						dismissDialog();
						Intent intent = new Intent(context, BookDetailActivity.class);
						intent.putExtra("id", data.mBookID);
						context.startActivity(intent);
					}
				}
			});
		}
		// The same dataSets list is passed each time, after updateUI or clearSearch has changed
		// it.
		adapter.setDataSet(dataSets);
	}

	class HotwordHolder extends InjectHolder<Book> {

		@InjectView(R.id.textView1)
		TextView textView;

		@Override
		public int bindLayoutId() {
			return R.layout.item_hotword_layout;
		}

		@Override
		public void onBindingData(int position, boolean isSelected, Book data) {
			if (data != null) {
				// Each row shows only the book name.
				ViewHelper.setText(textView, data.getmName());
			}
		}
	}

	// 输入框监听事件
	class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (clearView != null) {
				// The clear button is shown only while the box holds text.
				if (s == null || TextUtils.isEmpty(s.toString())) {
					clearView.setVisibility(View.INVISIBLE);
				} else {
					clearView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	}

	/**
	 * 关闭软键盘
	 */
	private void closeSoftInput() {
		// This is skipped when the dialog has no owner activity, and any failure while closing the
		// keyboard is ignored.
		if (dialog != null && dialog.getOwnerActivity() != null) {
			try {
				SoftInputUtils.closeSoftInput(dialog.getOwnerActivity());
			} catch (Exception e) {
			}
		}
	}
}
