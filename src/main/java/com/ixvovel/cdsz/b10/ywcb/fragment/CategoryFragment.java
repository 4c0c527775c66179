/*
 * Shows a banner of adverts above a grid of up to ten main book categories, both loaded through
 * StorePresenter. Each refresh, from afterInjectView or a pull on the scroll view, sends a
 * category request and an advert request. The presenter replies through updateUI, where type
 * "UpdateBooks" carries adverts and "UpdateDataSet" carries categories. Adverts become ImageViews
 * in the ViewPager with FlowIndicator dots, and a tap opens them through
 * RecommendFragment.clickAdvertIntent. Categories feed a lazily built EasyAdapter on the grid, and
 * a tap opens NewSubCatagoryActivity.
 */
package com.ixvovel.cdsz.b10.ywcb.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.PagerViewAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.holder.MainCategoryHolder;
import com.ixvovel.cdsz.b10.ywcb.base.SuperFragment;
import com.ixvovel.cdsz.b10.ywcb.bean.AD;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.contract.IView;
import com.ixvovel.cdsz.b10.ywcb.contract.Presenter;
import com.ixvovel.cdsz.b10.ywcb.contract.StorePresenter;
import com.ixvovel.cdsz.b10.ywcb.customview.ChildViewPager;
import com.ixvovel.cdsz.b10.ywcb.customview.CustomGridView;
import com.ixvovel.cdsz.b10.ywcb.customview.FlowIndicator;
import com.ixvovel.cdsz.b10.ywcb.customview.PullScrollView;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.ui.NewSubCatagoryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rygz.adapter.EasyAdapter;
import com.rygz.adapter.HolderCreator;
import com.rygz.adapter.OnItemClickListener;
import com.rygz.adapter.SuperViewHolder;
import com.rygz.injectlibrary.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends SuperFragment implements IView {

    @InjectView(R.id.pullScrollView)
    PullScrollView pullScrollView;
    @InjectView(R.id.flowIndicator)
    FlowIndicator flowIndicator;
    @InjectView(R.id.viewPager)
    ChildViewPager viewPager;
    @InjectView(R.id.gridView)
    CustomGridView gridView;
    /**
     * Kept as fields because the page and touch listeners index into adList after initAdvertPager
     * returns.
     */
    private List<AD> adList = new ArrayList<>();
    private List<BookMainCatagory> categorys = new ArrayList<>();
    private StorePresenter presenter;
    EasyAdapter<BookMainCatagory> adapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the views so the delayed stopRefresh runnable, which checks for null, does nothing
        // once the fragment is gone.
        pullScrollView = null;
        flowIndicator = null;
        viewPager = null;
        gridView = null;
        adapter = null;
        adList.clear();
        categorys.clear();
        presenter = null;
    }

    @Override
    public int bindLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    public void afterInjectView() {
        // The indicator stays hidden until a non-empty advert list arrives.
        flowIndicator.setVisibility(View.GONE);

        pullScrollView.setOnRefreshListener(new PullScrollView.onRefreshListener() {
            @Override
            public void refresh() {
                startFreshenData();
                // Stops the spinner after 5000 ms even if no reply reaches finishUI. The null
                // check covers a fragment destroyed in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullScrollView != null) {
                            pullScrollView.stopRefresh();
                        }
                    }
                }, 5000);
            }
        });
        presenter = new StorePresenter(this);

        startFreshenData();
    }

    private void startFreshenData() {
        // These are two separate requests, so their replies can arrive in either order, and each
        // reply updates only its own part of the screen.
        if (presenter != null) {
            presenter.getCatagoryList();
            presenter.getAdvertsByCode(0x0464);
        }
    }

    @Override
    public void prepareUI(String type) {

    }

    @Override
    public void finishUI(String type) {
        if (pullScrollView != null) {
            pullScrollView.stopRefresh();
        }
    }

    @Override
    public void updateUI(int statusCode, String type, Object entity) {
        if ("UpdateBooks".equals(type)) {
            if (Presenter.isOK(statusCode) && entity != null) {
                List<AD> tempList = (List<AD>) entity;
                if (!tempList.isEmpty()) {
                    // Copies the adverts before clearing tempList, then returns so the pager stays
                    // visible. A failed or empty reply falls through, which hides the pager but
                    // leaves the previous adList in place.
                    viewPager.setVisibility(View.VISIBLE);
                    flowIndicator.setVisibility(View.VISIBLE);
                    adList.clear();
                    adList.addAll(tempList);
                    initAdvertPager();
                    tempList.clear();
                    return;
                }
            }

            viewPager.setVisibility(View.GONE);
        } else if ("UpdateDataSet".equals(type)) {
            if (Presenter.isOK(statusCode) && entity != null) {
                List<BookMainCatagory> tempList = (List<BookMainCatagory>) entity;
                if (!tempList.isEmpty()) {
                    categorys.clear();
                    // Caps the grid at ten categories: a reply of 14 keeps items 0 to 9. subList
                    // is a view over tempList, so tempList.clear() must come after addAll has
                    // copied the items.
                    if (tempList.size() <= 10)
                        categorys.addAll(tempList);
                    else {
                        categorys.addAll(tempList.subList(0, 10));
                    }
                    freshenAdapter();
                    tempList.clear();
                }
            }
        }
    }


    private void initAdvertPager() {
        if (!adList.isEmpty()) {
            ArrayList<View> viewList = new ArrayList<>();
            ImageView child_image;
            // Creates one full-size ImageView per advert, stretched with FIT_XY. The URL is
            // trimmed before loading, and placeholders come from MyApplication.bannerOptions.
            for (int i = 0; i < adList.size(); i++) {
                child_image = new ImageView(getActivity());
                child_image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                child_image.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(adList.get(i).URL.trim(), child_image, MyApplication.bannerOptions);
                viewList.add(child_image);
            }

            flowIndicator.setCount(adList.size());
            // Each non-empty refresh sets a new PagerViewAdapter, which keeps page positions in
            // step with the new adList.
            viewPager.setAdapter(new PagerViewAdapter(viewList));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    flowIndicator.setSeletion(position);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

                @Override
                public void onSingleTouch() {
                    // The current page index is also the index into adList, because pages were
                    // built in list order.
                    int index = viewPager.getCurrentItem();
                    AD ad = adList.get(index);
                    RecommendFragment.clickAdvertIntent(getActivity(), ad);
                }
            });
        }
    }

    private void freshenAdapter() {

        // Built once on the grid. Later calls only pass the refreshed categorys list.
        if (adapter == null) {
            adapter = new EasyAdapter<BookMainCatagory>(getActivity(), new HolderCreator<BookMainCatagory>() {

                @Override
                public int bindLayoutType(int arg0, BookMainCatagory arg1) {
                    return 0;
                }

                @Override
                public SuperViewHolder<BookMainCatagory> create(int arg0) {
                    return new MainCategoryHolder();
                }
            });
            adapter.setLayoutCount(1);
            adapter.setAdapterView(gridView);
            adapter.setOnItemClickListener(new OnItemClickListener<BookMainCatagory>() {
                @Override
                public void onItemClick(int position, BookMainCatagory data) {
                    if (data != null) {
                        Intent intent = new Intent(getActivity(), NewSubCatagoryActivity.class);
                        intent.putExtra("BookMainCatagory", data);
                        startActivity(intent);
                    }
                }
            });

        }
        adapter.setDataSet(categorys);
    }
}
