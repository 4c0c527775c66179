/*
 * Shows one book ranking in a list with pull-to-refresh and load-more, paging through
 * StorePresenter.getBooksByRanking. afterInjectView restores the rank type from the arguments,
 * wires the list listeners and then asks for page 0. Refresh, a tap on the empty view and
 * load-more all share the page counter: the first two reset it to 0, and load-more raises it. The
 * IView callbacks read the counter to tell a first page from a later one: page 0 replaces the
 * books and later pages append to them.
 */
package com.ixvovel.cdsz.b10.ywcb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookListAdapter;
import com.ixvovel.cdsz.b10.ywcb.base.SuperFragment;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.contract.IView;
import com.ixvovel.cdsz.b10.ywcb.contract.StorePresenter;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.ui.BookDetailActivity;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.rygz.injectlibrary.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;

public class RankingListFragment extends SuperFragment implements IView {

	@InjectView(R.id.listView)
	XListView listView;
	@InjectView(R.id.textView)
	TextView textView;
	BookListAdapter adapter;
	StorePresenter presenter;

	/**
	 * This same list is handed to BookListAdapter in freshenAdapter, so updateUI changes it in
	 * place and then only calls notifyDataSetChanged.
	 */
	private List<Book> books = new ArrayList<Book>();
	/**
	 * 0 means the first page. prepareUI, finishUI, updateUI and noDataStatus all read it to tell a
	 * first load from a load-more.
	 */
	private int page = 0;
	private int rankType;

	/** For the system, which makes the fragment again from its arguments after a restart. */
	public RankingListFragment() {
	}

	/**
	 * The bundle holds rankType so that afterInjectView can read it back even when the fragment
	 * was built through the empty constructor.
	 */
	public RankingListFragment(int rankType) {
		this.rankType = rankType;
		Bundle arguments = new Bundle();
		arguments.putInt("rankType", rankType);
		setArguments(arguments);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter = null;
		presenter = null;
		books.clear();
	}

	@Override
	public int bindLayoutId() {
		return R.layout.fragment_ranking_list;
	}

	@Override
	public void afterInjectView() {
		// Reading from the arguments rather than the field keeps the rank type after the system
		// has recreated the fragment.
		rankType = getArguments().getInt("rankType");
		// 设置ListView的属性
		listView.setEmptyView(textView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		setOnItemClick();
		setXListViewRefresh();
		// 重加载事件
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// presenter is still null before the end of afterInjectView, and it is null again
				// after onDestroy.
				if (presenter != null) {
					page = 0;
					presenter.getBooksByRanking(rankType, page);
				}
			}
		});

		presenter = new StorePresenter(this);
		presenter.getBooksByRanking(rankType, page);
	}

	/**
	 * 点击事件
	 */
	private void setOnItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView can put header rows above the data, so the tapped position is shifted
				// by their count; with one header, position 3 maps to books index 2.
				int headerCount = listView.getHeaderViewsCount();
				if (position >= headerCount) {
					int tempPos = position - headerCount;
					Book book = null;
					// An index outside books, such as a footer row, throws here and leaves book
					// null, so nothing opens.
					try {
						book = books.get(tempPos);
					} catch (Exception e) {
					}
					if (book != null) {
						String bookID = book.mBookID;
						Intent intent = new Intent(getActivity(), BookDetailActivity.class);
						// The rank type goes to the detail screen as a string under "name".
						intent.putExtra("name", rankType + "");
						intent.putExtra("id", bookID);
						startActivity(intent);
					}
				}
			}
		});
	}

	// 下拉刷新与上拉加载
	private void setXListViewRefresh() {
		// XListView监听事件
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				listView.setPullLoadEnable(true);// 下拉回弹后允许上拉加载
				if (presenter != null) {
					page = 0;
					presenter.getBooksByRanking(rankType, page);
				}
			}

			@Override
			public void onLoadMore() {
				if (presenter != null) {
					// Load-more is switched off before the request so a second pull cannot ask for
					// another page while this one is pending. It is switched back on once a page
					// has been added.
					listView.setPullLoadEnable(false);// 解决多次加载更多的问题
					// page 0 is the first page, and each load-more asks for the next one.
					page++;
					presenter.getBooksByRanking(rankType, page);
				}
			}
		});
	}

	@Override
	public void prepareUI(String type) {
		// 加载更多的时候显示Loading View
		if (page > 0) {
			// Page 0 requests show no dialog; only load-more requests do.
			LoadingDialog.isLoading(context);
		}
	}

	@Override
	public void finishUI(String type) {
		if (page > 0) {
			LoadingDialog.finishLoading();
		}
		if (listView != null) {
			// Both indicators are stopped whatever the request was, since the method cannot tell
			// refresh from load-more.
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	@Override
	public void updateUI(int statusCode, String type, Object entity) {
		// Only an "UpdateBooks" reply with status SUCCESS is handled; every other reply is ignored.
		if ("UpdateBooks".equals(type) && SUCCESS == statusCode) {
			if (entity != null) {
				List<Book> booklist = (List<Book>) entity;
				// An empty page is handled by noDataStatus instead of clearing what is shown.
				if (booklist.isEmpty()) {
					noDataStatus();
				} else {
					// After a refresh page is 0, so the old books are dropped before the new page
					// is added; for page 2, the new books are appended.
					if (page <= 0) {
						books.clear();
					}
					books.addAll(booklist);
					listView.setPullLoadEnable(true);
					freshenAdapter();
				}
			} else {
				noDataStatus();
			}
		}
	}

	private void noDataStatus() {
		// An empty later page means the ranking has ended: load-more is switched off until the
		// next refresh, and a toast says so. An empty first page leaves the list as it is.
		if (page > 0) {
			listView.setPullLoadEnable(false);// 解决上拉加载的时候多次加载同一页的问题
			toast("就这些啦...");
		}
	}

	private void freshenAdapter() {
		// The adapter is built on the first non-empty result and then reused.
		if (adapter == null) {
			adapter = new BookListAdapter(getActivity(), books);
			adapter.setShowTag(true);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
}
