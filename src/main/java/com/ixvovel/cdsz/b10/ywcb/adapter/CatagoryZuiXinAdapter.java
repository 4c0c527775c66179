/*
 * Binds each main category of mList to a text row of the shared item_catagory_text_layout, showing
 * only the category name without its count. The TextView is kept as the row's tag, so a recycled
 * row is bound without another lookup.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;

import java.util.ArrayList;

/**
 * Rows of the category pop-up on the latest-books screen: one main category name per row.
 */
public class CatagoryZuiXinAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BookMainCatagory> mList;

	public CatagoryZuiXinAdapter(Context context, ArrayList<BookMainCatagory> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_catagory_text_layout, parent, false);
			textView = (TextView) convertView.findViewById(R.id.textView1);
			// Size 28 here, larger than the 26 used by the category page's cells with the same
			// layout; it is scaled once per inflated row.
			CalculateUtil.calculateTextSize(textView, 28);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		BookMainCatagory main = mList.get(position);
		// Empty text for a null entry or category clears a recycled row.
		textView.setText(main != null && main.getmCatagory() != null ? main.getmCatagory().mCatagoryName : "");
		return convertView;
	}
}
