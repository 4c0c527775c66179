/*
 * Shows the guide images as full-screen pages in a ChildViewPager. There are two ways to leave:
 * the side listener's onRightSide callback and the goView button. Both open MainActivity and
 * finish this activity, so Back does not return to the guide.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.PagerViewAdapter;
import com.ixvovel.cdsz.b10.ywcb.base.SuperActivity;
import com.ixvovel.cdsz.b10.ywcb.customview.ChildViewPager;
import com.rygz.injectlibrary.annotation.InjectView;

import java.util.ArrayList;

/**
 * 
 * @description : 引导页
 */
public class GuideActivity extends SuperActivity{
	
	@InjectView(R.id.viewPager)
	ChildViewPager viewPager;
    @InjectView(R.id.goView)
    Button goView;
	
	/**
	 * The order of this array is the order of the pages. Adding an id here adds a page, because
	 * init builds one ImageView per entry.
	 */
	private int[] guideResIds = {R.drawable.ic_guide_1,
			R.drawable.ic_guide_2,
			R.drawable.ic_guide_3,
			R.drawable.ic_guide_4,
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideToolbarView();
		setContentView(R.layout.activity_guide);
		init();
	}
	
	private void init() {
		ArrayList<View> viewList = new ArrayList<View>();
		for (int i = 0; i < guideResIds.length; i++) {
		    ImageView child_image = new ImageView(context);
		    child_image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		    // FIT_XY stretches each image to fill the page and does not keep its aspect ratio.
		    child_image.setScaleType(ImageView.ScaleType.FIT_XY);
		    child_image.setImageResource(guideResIds[i]);
	        viewList.add(child_image);
		}
		PagerViewAdapter viewAdapter = new PagerViewAdapter(viewList);
		viewPager.setAdapter(viewAdapter);
		// onRightSide leads to the same exit as the button. onLeftSide is left empty, so that side
		// does nothing.
		viewPager.setOnSideListener(new ChildViewPager.onSideListener() {
			@Override
			public void onRightSide() {
				Intent intent = new Intent(GuideActivity.this ,MainActivity.class); 
			    startActivity(intent);
			    finish();
			}
			
			@Override
			public void onLeftSide() {
			}
		});
		
		goView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GuideActivity.this ,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
}
