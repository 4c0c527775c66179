/*
 * Feeds a list with one row per BookSubject, each showing a cover image and a title. The row
 * height, cover height and title font size are worked out once in the constructor, and every
 * inflated row shares them. getView inflates a new row only when it is not handed a recycled view.
 * Otherwise it reuses the ViewHolder kept in that view's tag, then binds the item at that
 * position. getItem and getItemId always return null and 0, so callers must read items from the
 * list they passed in.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.BookSubject;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BookSubjectAdapter extends BaseAdapter {

	private MyApplication myapp;
	private Context mContext;
	private ArrayList<BookSubject> mList;
	/**
	 * One LayoutParams instance is set on the background of every row, and iconLp likewise on
	 * every cover, so changing either one affects all rows.
	 */
	private RelativeLayout.LayoutParams bgLp;
	private RelativeLayout.LayoutParams iconLp;
	private int fontSize;

	public BookSubjectAdapter(Context mContext, ArrayList<BookSubject> list) {
		this.mContext = mContext;
		this.mList = list;
		// Both heights and the font size come from ScreenAdapter.calcWidth here, so getView does
		// no size arithmetic per row.
		int bg_height = ScreenAdapter.calcWidth(364);
		int cover_height = ScreenAdapter.calcWidth(220);
		this.bgLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bg_height);
		this.iconLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cover_height);
		this.fontSize=ScreenAdapter.calcWidth(30);
		this.myapp = (MyApplication) mContext.getApplicationContext();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Sizes and font are applied only when a row is first inflated, because a recycled row
		// already carries them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_subject_layout, null);
			holder.bg_layout = convertView.findViewById(R.id.bg_layout);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.bg_layout.setLayoutParams(bgLp);
			holder.imageView.setLayoutParams(iconLp);
			holder.tv_name.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,fontSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BookSubject item = mList.get(position);
		if (item != null) {
			String titletext = item.mColname;
			String cover = item.mIcon;

			// A non-empty URL is trimmed and loaded with the application's options. Otherwise a
			// bundled drawable is used, with a different one chosen when Constants.OFFICEID equals
			// "38".
			if (!StringUtils.isEmpty(cover)) {
				ImageLoader.getInstance().displayImage(cover.trim(),
						holder.imageView, myapp.options);
			} else {
				if(Constants.OFFICEID.equals("38")){
					holder.imageView
					.setImageResource(R.drawable.temp_default_subject_bg_jinan);
				}else
					holder.imageView
						.setImageResource(R.drawable.temp_default_subject_bg);
			}

			// Only a non-empty title is written; otherwise the TextView keeps whatever text it
			// already holds.
			if (!StringUtils.isEmpty(titletext)) {
				holder.tv_name.setText(titletext);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private View bg_layout;
		private ImageView imageView;
		private TextView tv_name;
		private TextView tv_time;
	}

}
