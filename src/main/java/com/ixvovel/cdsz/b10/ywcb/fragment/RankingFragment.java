/*
 * Hosts four ranking lists in a NoScrollViewPager, switched by a SegmentTabView whose labels come
 * from R.array.bookStoreRankingTabs.
 */
package com.ixvovel.cdsz.b10.ywcb.fragment;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.base.SuperFragment;
import com.ixvovel.cdsz.b10.ywcb.customview.NoScrollViewPager;
import com.ixvovel.cdsz.b10.ywcb.customview.SegmentTabView;
import com.rygz.adapter.EasyPagerAdapter;
import com.rygz.injectlibrary.annotation.InjectView;

/**
 * 排行榜的Fragment
 */
public class RankingFragment  extends SuperFragment {

    @InjectView(R.id.topTabView)
    SegmentTabView topTabView;
    @InjectView(R.id.viewPager)
    NoScrollViewPager viewPager;
    EasyPagerAdapter pagerAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        topTabView = null;
        viewPager = null;
        pagerAdapter = null;
    }

    @Override
    public int bindLayoutId() {
        return R.layout.fragment_ranking;
    }

    @Override
    public void afterInjectView() {
        pagerAdapter = new EasyPagerAdapter(getChildFragmentManager());

        // Pages are numbered from 1: the loop passes 1, 2, 3 and 4 to RankingListFragment.
        for (int i = 0; i < 4; i++) {
            pagerAdapter.add(new RankingListFragment(i + 1));
        }

        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count of 4, so every list stays created when
        // switching tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        topTabView.setViewPager(viewPager);
        topTabView.setSegmentTexts(R.array.bookStoreRankingTabs);
        topTabView.create();
    }

    private void selectViewPager(int pager) {
        if (viewPager != null) {
            // Out-of-range indexes fall back to the first page, so 5 or -1 becomes 0. Passing
            // false switches pages without the scroll animation.
            if (pager < 0 || pager >= 4) {
                pager = 0;
            }
            viewPager.setCurrentItem(pager, false);
        }
    }
}
