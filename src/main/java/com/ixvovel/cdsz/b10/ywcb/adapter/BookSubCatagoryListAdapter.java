/*
 * Binds child categories to list rows that show an icon, the category name, its description and a
 * book count. Sizes and fonts are computed once in the constructor and applied only when a row is
 * first inflated. getView then fills text and image from the category at the given position and
 * stripes the background by row parity.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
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
import com.ixvovel.cdsz.b10.ywcb.bean.BookChildCategory;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BookSubCatagoryListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BookChildCategory> mList;
	private RelativeLayout.LayoutParams iconLp;
	private int fontSize_name;
	private int fontSize;
	private int fontSize_des;
	private MyApplication myapp;

	private int item_gray_bg;

	public BookSubCatagoryListAdapter(Context context, ArrayList<BookChildCategory> result) {
		mContext = context;
		mList = result;

		// The icon size is scaled from 168×224 design units, while the margins below are set as
		// raw pixels without scaling.
		iconLp = CalculateUtil.calculateParams(168, 224);
		iconLp.topMargin = 48;
		iconLp.bottomMargin = 50;
		iconLp.leftMargin =  15;
		// One params object is shared by every row's icon.
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		fontSize_name = ScreenAdapter.calcWidth(30);
		fontSize = ScreenAdapter.calcWidth(25);
		fontSize_des = ScreenAdapter.calcWidth(20);
		myapp = (MyApplication) context.getApplicationContext();
		item_gray_bg = context.getResources().getColor(R.color.item_gray_bg);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and sized only when there is no recycled view; otherwise the holder
		// comes back from the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_catagory_booklist_layout, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textView_author = (TextView) convertView.findViewById(R.id.textView_author);
			holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
			holder.imageView.setLayoutParams(iconLp);
			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_name);
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_des);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions are white and odd ones gray, set on the whole row view.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(item_gray_bg);
		}
		// 将数据添加到adapter中

		BookChildCategory category = mList.get(position);
		if (null != category) {
			
			String coverurl = category.mChildIcon;
			String name = category.mChildCatagoryName;
			String des = category.mChildDes;
			String sum = category.mChildSum;

			// The relative icon path is trimmed and joined to the host. With no path a bundled
			// default is used, and a different one when Constants.OFFICEID is "38".
			if (!StringUtils.isEmpty(coverurl)) {
				ImageLoader.getInstance().displayImage("http://bookstore.example/" + coverurl.trim(), holder.imageView,
						MyApplication.options);
			} else {
				if (Constants.OFFICEID.equals("38")) {
					holder.imageView.setImageResource(R.drawable.temp_default_free_jinan);
				} else {
					holder.imageView.setImageResource(R.drawable.temp_default_free);
				}
			}

			// Each text is set only when non-empty, so a recycled row keeps the previous
			// category's text for an empty field. Example: sum "12" shows as "共12本".
			if (!StringUtils.isEmpty(name)) {
				holder.textView_name.setText(name);
			}
			if (!StringUtils.isEmpty(des)) {
				holder.textView_author.setText(des);
			}
			if (!StringUtils.isEmpty(sum)) {
				holder.textView_content.setText("共"+sum+"本");
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's views so rebinding a recycled row avoids lookups.
	 */
	private class ViewHolder {
		private ImageView imageView;
		private TextView textView_name;
		private TextView textView_author;
		private TextView textView_content;
	}
}
