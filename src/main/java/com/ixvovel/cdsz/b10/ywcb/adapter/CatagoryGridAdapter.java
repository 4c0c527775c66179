/*
 * Fills a grid with one image cell per AD, loading each AD's URL through ImageLoader. A single
 * LayoutParams from CalculateUtil.calculateParams(304, 130) is built in the constructor and set on
 * every cell's image. getView inflates a cell only when no recycled view is passed, giving it a
 * bundled default image, and otherwise takes the ViewHolder from the view's tag. getItem and
 * getItemId always return null and 0.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.AD;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CatagoryGridAdapter extends BaseAdapter {

	private Context mContext;

	private List<AD> mList;
	private MyApplication myapp;
	private RelativeLayout.LayoutParams params;

	public CatagoryGridAdapter(Context mContext, List<AD> list) {
		this.mContext = mContext;
		params = CalculateUtil.calculateParams(304, 130);
		this.mList = list;
		this.myapp = (MyApplication) mContext.getApplicationContext();
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_catagorygrid_layout, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.imageView.setLayoutParams(params);
			// The default image is set only at inflation, so a recycled cell whose AD has an empty
			// URL keeps the image it showed before.
			if (Constants.OFFICEID.equals("38")) {
				holder.imageView
						.setImageResource(R.drawable.temp_default_catagory_jinan);
			} else
				holder.imageView.setImageResource(R.drawable.temp_default_catagory);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry is skipped, leaving the cell's current image in place.
		AD item = mList.get(position);
		if (item != null) {
			String cover = item.URL;
			if (!StringUtils.isEmpty(cover)) {
				// Cells load with myapp.options2, a different option set from the one
				// BookSubjectAdapter uses for its covers.
				ImageLoader.getInstance().displayImage(cover.trim(),
						holder.imageView, myapp.options2);
			} 

		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
	}

}
