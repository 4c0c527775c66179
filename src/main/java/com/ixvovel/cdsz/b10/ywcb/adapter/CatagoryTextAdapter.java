/*
 * Binds each main category of mList to a one-TextView cell of item_catagory_text_layout, showing
 * its BookCategory's name followed by the count in brackets. The TextView itself is the row's tag,
 * so a recycled cell skips the lookup and the text scaling.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;

import java.util.ArrayList;

/**
 * Text cells of the store's category page: each main category's name with its book count.
 */
public class CatagoryTextAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BookMainCatagory> mList;

	public CatagoryTextAdapter(Context context, ArrayList<BookMainCatagory> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty page.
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
			CalculateUtil.calculateTextSize(textView, 26);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		// Starts empty so that a recycled cell is cleared when the entry or its category is null.
		String text = "";
		BookMainCatagory main = mList.get(position);
		if (main != null && main.getmCatagory() != null) {
			BookCategory catagory = main.getmCatagory();
			text = catagory.mCatagoryName;
			// The count is shown only when the server gives one, e.g. "小说(12)".
			if (catagory.mSum != null && catagory.mSum.trim().length() > 0) {
				// A count of only spaces is treated as absent: " 12 " becomes "(12)", while "  "
				// adds nothing.
				text = text + "(" + catagory.mSum.trim() + ")";
			}
		}
		textView.setText(text);
		return convertView;
	}
}
