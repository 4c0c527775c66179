/*
 * Shows a pull-to-refresh list of Subject items fetched through StorePresenter, and opens
 * BookSubjectListActivity for a tapped item. afterInjectView wires the list, creates the presenter
 * and sends the first request; pull-to-refresh and taps on the empty-state text send it again.
 * Results come back through updateUI, which copies them into the shared subjects list and hands
 * that list to a lazily built adapter, while finishUI ends the refresh animation.
 */
package com.ixvovel.cdsz.b10.ywcb.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.holder.ThemeViewHolder;
import com.ixvovel.cdsz.b10.ywcb.base.SuperFragment;
import com.ixvovel.cdsz.b10.ywcb.bean.Subject;
import com.ixvovel.cdsz.b10.ywcb.contract.IView;
import com.ixvovel.cdsz.b10.ywcb.contract.Presenter;
import com.ixvovel.cdsz.b10.ywcb.contract.StorePresenter;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.ui.BookSubjectListActivity;
import com.rygz.adapter.EasyAdapter;
import com.rygz.adapter.HolderCreator;
import com.rygz.adapter.OnItemClickListener;
import com.rygz.adapter.SuperViewHolder;
import com.rygz.injectlibrary.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends SuperFragment implements IView {

	@InjectView(R.id.listView)
	XListView listView;
	@InjectView(R.id.textView)
	TextView textView;
	/**
	 * One list instance kept for the fragment's life: updateUI clears and refills it, and
	 * onDestroy only clears it.
	 */
	protected List<Subject> subjects;

	protected StorePresenter presenter;

	public ThemeFragment() {
		subjects = new ArrayList<>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		textView = null;
		listView = null;
		subjects.clear();
		// With presenter null, any later freshenData call does nothing.
		presenter = null;
	}

	@Override
	public int bindLayoutId() {
		return R.layout.fragment_theme;
	}

	@Override
	public void afterInjectView() {
		// textView is shown while the list has no rows, and it is also the tap-to-reload target
		// set up below.
		listView.setEmptyView(textView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh triggers a reload; onLoadMore is left empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				freshenData();
			}

			@Override
			public void onLoadMore() {
			}
		});
		textView.setOnClickListener(new View.OnClickListener() {
			long startTime = 0;

			@Override
			public void onClick(View v) {
				// A reload fires only if at least 30000 nanoTime units have passed since the last
				// reload that fired, because startTime moves only when one fires.
				long time = System.nanoTime();
				if (time - startTime >= 30000) {
					freshenData();
					startTime = time;
				}
			}
		});
		// The presenter must exist before freshenData runs, since freshenData does nothing while
		// it is null.
		presenter = new StorePresenter(this);
		freshenData();
	}

	@Override
	public void prepareUI(String TAG) {

	}

	@Override
	public void finishUI(String TAG) {
		// The null check covers a result that arrives after onDestroy has cleared the view.
		if (listView != null)
			listView.stopRefresh();
	}

	@Override
	public void updateUI(int status, String TAG, Object entity) {
		if ("UpdateDataSet".equals(TAG)) {
			if (Presenter.isOK(status)) {
				List<Subject> subs = (List<Subject>) entity;
				// A failed status, another tag, or a null or empty list leaves the current rows
				// untouched.
				if (subs != null && !subs.isEmpty()) {
					subjects.clear();
					subjects.addAll(subs);
					freshenAdapter();
				}
			}
		}
	}

	protected void freshenData() {
		if (presenter != null)
			presenter.getSubjectBook(1);
	}

	EasyAdapter<Subject> adapter;

	protected void freshenAdapter() {
		// Built on the first non-empty result; later calls only pass the data set in again.
		if (adapter == null) {
			adapter = new EasyAdapter<Subject>(getActivity(),
					new HolderCreator<Subject>() {
						@Override
						public int bindLayoutType(int position, Subject data) {
							return 0;
						}

						@Override
						public SuperViewHolder<Subject> create(int layoutType) {
							return new ThemeViewHolder();
						}
					});
			// One layout type, which matches bindLayoutType returning 0 for every row.
			adapter.setLayoutCount(1);
			adapter.setAdapterView(listView);
			adapter.setOnItemClickListener(new OnItemClickListener<Subject>() {
				@Override
				public void onItemClick(int position, Subject data) {
					if (data != null) {
						String id = data.mSubjectId;
						String tv =data.name;
						Intent intent = new Intent(getActivity(), BookSubjectListActivity.class);
						// The subject id and name are passed to the next screen as the extras "id"
						// and "tv".
						intent.putExtra("id", id);
						intent.putExtra("tv", tv);
						startActivity(intent);
					}
				}
			});
		}
		adapter.setDataSet(subjects);
	}

}
