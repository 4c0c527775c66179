/*
 * Shows each child category's name as a text cell and highlights the cell whose flag in vector is
 * set, with a white background and red text, or otherwise a transparent background and the content
 * colour. The constructor builds the flags from the initial position, and getView only reads them.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.BookChildCategory;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Child-category names of a sub-category screen. vector holds one selected flag per entry and
 * lastPosition the entry selected last (-1 for none); the screen moves the selection itself and
 * then calls notifyDataSetChanged.
 */
public class BookCatagoryTextAdapter extends BaseAdapter {

	/**
	 * Has to stay as long as mList, since getView reads vector.elementAt(position) for every shown
	 * cell.
	 */
	public Vector<Boolean> vector = new Vector<Boolean>();
	public int lastPosition = -1;
	private Context mContext;
	private ArrayList<BookChildCategory> mList;

	public BookCatagoryTextAdapter(Context context, ArrayList<BookChildCategory> list, int position) {
		this.mContext = context;
		this.mList = list;
		int size = list == null ? 0 : list.size();
		// One flag per entry, true only at position: for 3 entries and position 1 this gives
		// false, true, false.
		for (int i = 0; i < size; i++) {
			vector.add(i == position);
		}
		// A position of -1 or past the end leaves every flag false and lastPosition at -1.
		if (position >= 0 && position < size) {
			lastPosition = position;
		}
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
			// Text size is scaled once when the cell is inflated; a recycled cell gets its
			// TextView back from the tag.
			CalculateUtil.calculateTextSize(textView, 26);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		BookChildCategory category = mList.get(position);
		textView.setText(category == null ? "" : category.mChildCatagoryName);
		// Both states are set on every bind, since cells are recycled.
		if (vector.elementAt(position)) {
			textView.setBackgroundResource(R.color.white);
			textView.setTextColor(mContext.getResources().getColor(R.color.colRed));
		} else {
			textView.setBackgroundResource(R.color.transparent);
			textView.setTextColor(mContext.getResources().getColor(R.color.contentTextColor));
		}
		return convertView;
	}
}
