/*
 * Feeds a grid with one cell per related Book, showing its name and a cover image. Unlike the
 * other book adapters here, getItem returns the Book and getItemId the position, so click handlers
 * can read the item back from the adapter. Cells are recycled through a ViewHolder, and covers
 * load through the shared ImageLoader with its default options.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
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
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RelatedBooksGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<Book> list;
	private RelativeLayout.LayoutParams iconLp;
	private int fontSize;

	public RelatedBooksGridAdapter(Context mContext, List<Book> subList) {
		this.mContext = mContext;
		list = subList;
		// Cover params use the 168 by 224 design size and are centred horizontally in the cell;
		// every cell shares this one object.
		iconLp = CalculateUtil.calculateParams(168, 224);
		iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		fontSize = ScreenAdapter.calcWidth(25);

	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this reads list directly, so it needs a non-null list and a valid
		// position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_relatedbooks_layout, null);
			holder.center_book_name = (TextView) convertView
					.findViewById(R.id.center_book_name);
			holder.book_icon = (ImageView) convertView
					.findViewById(R.id.book_icon);
			// Size and text settings are applied only to a newly inflated cell.
			holder.book_icon.setLayoutParams(iconLp);

			holder.center_book_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Book bookDetail = list.get(position);
		// A null entry leaves the cell as it is.
		if (bookDetail != null) {
			String bookName = bookDetail.mName;
			String coverurl = bookDetail.mCoverurl;

			if (!StringUtils.isEmpty(bookName)) {
				holder.center_book_name.setText(bookName);
			}
			if (!StringUtils.isEmpty(coverurl)) {
				// No display options are passed, so the ImageLoader's configured defaults apply to
				// this load.
				ImageLoader.getInstance().displayImage("http://bookstore.example/"+coverurl, holder.book_icon);
			}
		}
		return convertView;
	}

	/**
	 * Caches the cell's name text and cover image.
	 */
	private class ViewHolder {
		private TextView center_book_name;
		private ImageView book_icon;
	}
}
