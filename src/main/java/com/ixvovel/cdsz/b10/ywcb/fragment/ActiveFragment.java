/*
 * Shows a pull-to-refresh list of subjects fetched through StorePresenter, and opens
 * BookSubjectListActivity when one is tapped. afterInjectView wires up the list and creates the
 * presenter before the first request. The presenter answers through updateUI and finishUI.
 * updateUI copies results into subjects, which freshenAdapter hands to a lazily built EasyAdapter.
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

/**
 * 专题的Fragment
 */
public class ActiveFragment extends SuperFragment implements IView {

    @InjectView(R.id.listView)
    XListView listView;
    @InjectView(R.id.textView)
    TextView textView;
    protected List<Subject> subjects = new ArrayList<>();
    protected StorePresenter presenter;
    EasyAdapter<Subject> adapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the adapter, list and presenter. With presenter null, freshenData stops sending
        // requests.
        adapter = null;
        subjects.clear();
        subjects = null;
        presenter = null;
    }

    @Override
    public int bindLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    public void afterInjectView() {
        // The text view shows whenever the list has no rows, and tapping it (listener below) sends
        // the request again.
        listView.setEmptyView(textView);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setPullRefreshEnable(true);
        // Load-more is off, so onLoadMore stays empty and only pull-to-refresh fetches data.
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
            public void onClick(View arg0) {
                long curTime = System.nanoTime();
                if ((curTime - startTime) < 30000)
                    return;

                freshenData();
                startTime = curTime;

            }
        });

        // The presenter must exist before freshenData runs, because freshenData does nothing while
        // it is null.
        presenter = new StorePresenter(this);
        freshenData();
    }

    @Override
    public void prepareUI(String type) {

    }

    @Override
    public void finishUI(String type) {
        // Stops the pull spinner for any request type or outcome. listView can be null once the
        // view is gone.
        if (listView != null) {
            listView.stopRefresh();
        }
    }

    @Override
    public void updateUI(int statusCode, String type, Object entity) {
        if ("UpdateDataSet".equals(type)) {
            if (Presenter.isOK(statusCode) && entity != null) {
                List<Subject> tempList = (List<Subject>) entity;
                // A failed, null or empty result keeps the subjects already shown, so a refresh
                // never blanks the list.
                if (!tempList.isEmpty()) {
                    subjects.clear();
                    subjects.addAll(tempList);
                    freshenAdapter();
                }
            }
        }
    }


    private void freshenData() {
        if (presenter != null) {
            presenter.getSubjectBook(2);
        }
    }


    protected void freshenAdapter() {
        // Built once and bound to listView. Later calls only hand it the refreshed subjects list,
        // which is the same object each time.
        if (adapter == null) {
            adapter = new EasyAdapter<Subject>(getActivity(), new HolderCreator<Subject>() {
                @Override
                public int bindLayoutType(int arg0, Subject arg1) {
                    return 0;
                }

                @Override
                public SuperViewHolder<Subject> create(int arg0) {
                    return new ThemeViewHolder();
                }

            });
            adapter.setLayoutCount(1);
            adapter.setAdapterView(listView);
            adapter.setOnItemClickListener(new OnItemClickListener<Subject>() {
                @Override
                public void onItemClick(int position, Subject data) {
                    if (data != null) {
                        // BookSubjectListActivity receives the subject id under "id" and its name
                        // under "tv".
                        String id = data.mSubjectId;
                        String tv =data.name;
                        Intent intent = new Intent(getActivity(), BookSubjectListActivity.class);
                        intent.putExtra("id",id);
                        intent.putExtra("tv",tv);
                        startActivity(intent);
                    }
                }
            });
        }

        adapter.setDataSet(subjects);
    }
}
