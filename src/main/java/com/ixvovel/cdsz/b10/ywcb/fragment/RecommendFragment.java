/*
 * Builds the recommendation page from StorePresenter.recommendList, whose ColumnModel rows each
 * show as an advert block or a book list, chosen by viewType. afterInjectView starts the first
 * request with startRecommend. When updateUI receives a successful "UpdateBooks" reply,
 * freshenAdapter copies the list into a multi-layout EasyAdapter. Pull-to-refresh and a tap on the
 * empty view both go through loadAndRefreshData, which clears the list and requests it again when
 * the network is available. The static clickAdvertIntent and clickBookIntent turn an advert or a
 * book into the activity to open.
 */
package com.ixvovel.cdsz.b10.ywcb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.holder.RecommendBookListHolder;
import com.ixvovel.cdsz.b10.ywcb.adapter.holder.RecommendBottomAdvertHolder;
import com.ixvovel.cdsz.b10.ywcb.adapter.holder.RecommendCenterAdvertHolder;
import com.ixvovel.cdsz.b10.ywcb.adapter.holder.RecommendTopAdvertHolder;
import com.ixvovel.cdsz.b10.ywcb.base.SuperFragment;
import com.ixvovel.cdsz.b10.ywcb.bean.AD;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;
import com.ixvovel.cdsz.b10.ywcb.contract.IView;
import com.ixvovel.cdsz.b10.ywcb.contract.Presenter;
import com.ixvovel.cdsz.b10.ywcb.contract.StorePresenter;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.ui.BookDetailActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookSubjectListActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookWebViewActivity;
import com.rygz.adapter.EasyAdapter;
import com.rygz.adapter.HolderCreator;
import com.rygz.adapter.SuperViewHolder;
import com.rygz.injectlibrary.annotation.InjectView;

import org.horner.wifi.util.ToastUtil;

import java.util.ArrayList;

public class RecommendFragment extends SuperFragment implements IView {

	@InjectView(R.id.listView)
	XListView listView;
	@InjectView(R.id.textView)
	TextView textView;

	/**
	 * Created on the first successful reply and reused after that.
	 */
	EasyAdapter<ColumnModel> recommendAdapter;
	private StorePresenter presenter;

	@Override
	public int bindLayoutId() {
		return R.layout.fragment_recommend;
	}

	@Override
	public void afterInjectView() {
		// 设置ListView的属性
		listView.setEmptyView(textView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(true);
		// There is no paging here: load-more is off and onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		setXListViewRefresh();
		// 重加载事件
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadAndRefreshData();
			}
		});
		// 初始化
		presenter = new StorePresenter(this);
		presenter.startRecommend();
	}

	// 下拉刷新
	private void setXListViewRefresh() {
		// XListView监听事件
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadAndRefreshData();
			}

			@Override
			public void onLoadMore() {
			}
		});

	}

	@Override
	public void prepareUI(String type) {

	}

	@Override
	public void finishUI(String type) {
		if (listView != null) {
			listView.stopRefresh();
		}
	}

	@Override
	public void updateUI(int statusCode, String type, Object entity) {
		// Presenter.isOK decides success here, not a direct compare with SUCCESS.
		if ("UpdateBooks".equals(type) && Presenter.isOK(statusCode)) {
			freshenAdapter();
		}
	}

	// 请求数据重新加载
	private void loadAndRefreshData() {
		if (presenter != null) {
			if (presenter.getClient().isNetWorkAvilable()) {
				// Clearing before the new request keeps rows from the last load out of the next
				// copy.
				presenter.recommendList.clear();
				presenter.startRecommend();
			} else {
				// When offline no request is made; after 2000 ms a toast is shown and the pull
				// header is stopped, so the refresh animation ends.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						ToastUtil.showShortToast(getActivity(), "刷新失败, 请先检查网络!");
						if (listView != null) {
							listView.stopRefresh();
						}
					}
				}, 2000);
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void freshenAdapter() {
		if (recommendAdapter == null) {
			recommendAdapter = new EasyAdapter<ColumnModel>(getActivity(), new HolderCreator<ColumnModel>() {

				@Override
				public int bindLayoutType(int position, ColumnModel data) {
					// A null row falls back to type 0, the top advert layout.
					return data != null ? data.viewType : 0;
				}

				@Override
				public SuperViewHolder<ColumnModel> create(int viewType) {
					// Type 0 is the top advert, 3 the center advert and 4 the bottom advert; type
					// 2 and any other value, 1 included, get a book list holder.
					return viewType == 0 ? new RecommendTopAdvertHolder() : viewType == 2 ? new RecommendBookListHolder()
							: viewType == 3 ? new RecommendCenterAdvertHolder() : viewType == 4 ? new RecommendBottomAdvertHolder() : new RecommendBookListHolder();
				}
			});
			// Five layout types cover the viewType values 0 to 4.
			recommendAdapter.setLayoutCount(5);
			recommendAdapter.setAdapterView(listView);
		}

		// The adapter shows a copy taken here on the UI thread, since the presenter's tasks add to
		// recommendList on worker threads.
		recommendAdapter.setDataSet(new ArrayList<ColumnModel>(presenter.recommendList));

	}

	/**
	 * 广告模块跳转
	 */
	public static void clickAdvertIntent(Context context, AD ad) {
		// Null input is ignored without a message.
		if (context == null || ad == null) {
			return;
		}
		String type = ad.TYPE;
		if (StringUtils.isEmpty(type)) {
			return;
		}
		// 网址
		if (type.trim().equals("2") || type.trim().equals("4")) {
			String adURL = ad.BOOKID;
			// For web adverts BOOKID holds the URL; when it is empty, a fixed recommendation page
			// is used.
			if(TextUtils.isEmpty(adURL)){
				adURL = "http://articles.example/s?id=recommend";
			}
			String name=ad.colName;
			Intent intent = new Intent(context, BookWebViewActivity.class);
			intent.putExtra("url", adURL);
			intent.putExtra("name", name);
			context.startActivity(intent);
		} else if (type.trim().equals("1")) {
			// 书籍模块
			String bookId = ad.BOOKID;
			Intent intent = new Intent(context, BookDetailActivity.class);
			intent.putExtra("id", bookId);
			context.startActivity(intent);
		} else if (type.trim().equals("3")) {
			// 书籍专题
			String id = ad.BOOKID;
			Intent intent = new Intent(context, BookSubjectListActivity.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	}

	/**
	 * 书籍列表模块跳转
	 */
	public static void clickBookIntent(Context context, Book book, String name) {
		// Null input is ignored; name is passed on to the detail screen as is.
		if (context == null || book == null) {
			return;
		}
		String bookID = book.mBookID;
		Intent intent = new Intent(context, BookDetailActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("id", bookID);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

}
