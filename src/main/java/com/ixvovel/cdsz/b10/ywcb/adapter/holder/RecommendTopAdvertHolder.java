/*
 * Turns a column model's ad list into a banner carousel. One full-size image view per ad fills a
 * PagerViewAdapter, a FlowIndicator tracks the selected page, and a single tap opens the ad on the
 * current page through RecommendFragment.clickAdvertIntent. The pager, the indicator and the tap
 * handler all index the same data.ads list, so page i, dot i and ad i line up.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter.holder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.PagerViewAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.AD;
import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;
import com.ixvovel.cdsz.b10.ywcb.customview.ChildViewPager;
import com.ixvovel.cdsz.b10.ywcb.customview.FlowIndicator;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.fragment.RecommendFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rygz.injectlibrary.annotation.InjectView;

import java.util.ArrayList;

public class RecommendTopAdvertHolder extends InjectHolder<ColumnModel> {

	@InjectView(R.id.flowIndicator)
	FlowIndicator flowIndicator;
	
	@InjectView(R.id.viewPager)
	ChildViewPager viewPager;
	
	@InjectView(R.id.dividerView)
	View dividerView;
	
	@Override
	public int bindLayoutId() {
		return R.layout.list_item_recommend_top_advert;
	}

	@Override
	public void onBindingData(int position, boolean isSelected, final ColumnModel data) {
		if (data == null || data.ads == null || data.ads.isEmpty()) {
			return;
		}
		
		// Column id 1122 hides the page dots and shows the divider; every other id does the
		// reverse.
		if(data.colid == 1122){
			flowIndicator.setVisibility(View.GONE);
			dividerView.setVisibility(View.VISIBLE);
		}else{
			flowIndicator.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.GONE);
		}
		
		/** 轮播图 */
		final ArrayList<View> viewList = new ArrayList<View>();
		for (int i = 0; i < data.ads.size(); i++) {
			ImageView child_image = new ImageView(getContext());
			child_image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			child_image.setScaleType(ImageView.ScaleType.FIT_XY);
			// Images load asynchronously through the shared ImageLoader with the app-wide banner
			// options, so each view joins the list before its picture arrives.
			ImageLoader.getInstance().displayImage(data.ads.get(i).URL.trim(), child_image, MyApplication.bannerOptions);
			viewList.add(child_image);
		}
		// The dot count comes from the same size as the page list, so positions passed to
		// onPageSelected stay inside the indicator's range.
		flowIndicator.setCount(data.ads.size());
		viewPager.setAdapter(new PagerViewAdapter(viewList));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				flowIndicator.setSeletion(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		/** 监听 */
		viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch() {
				// getCurrentItem gives the page shown at tap time, which is also the index into
				// data.ads because the pages were built in list order.
				int index = viewPager.getCurrentItem();
				AD ad = data.ads.get(index);
				RecommendFragment.clickAdvertIntent(getContext(), ad);
			}
		});
		
	}
}
