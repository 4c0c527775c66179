/*
 * Binds each purchased book of mList to a row of item_hasbuy_layout, loads its cover through
 * ImageLoader and labels its download state by searching mShelfList for the same book id. Both
 * lists are held by reference and read on each bind, so the owning screen can change them and then
 * call notifyDataSetChanged. Row views are looked up and sized once per inflated row and kept in a
 * ViewHolder tag for reuse.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the purchased books: cover, name, author and whether the book is already downloaded to
 * the shelf (a shelf entry with the same id whose download finished).
 */
public class BookBuyListAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Book> mList;
	private ArrayList<Book> mShelfList;
	/**
	 * Pixel sizes scaled to the screen width by ScreenAdapter, computed once here rather than on
	 * every bind.
	 */
	private int fontSize_name, fontSize_author;

	public BookBuyListAdapter(Activity context, ArrayList<Book> list, ArrayList<Book> shelfList) {
		this.mContext = context;
		this.mList = list;
		this.mShelfList = shelfList;
		fontSize_name = ScreenAdapter.calcWidth(28);
		fontSize_author = ScreenAdapter.calcWidth(22);
	}

	@Override
	public int getCount() {
		// A null list shows as no rows instead of failing.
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

	/**
	 * True when the shelf holds the book with its download finished.
	 */
	private boolean isDownloaded(String bookID) {
		if (mShelfList == null || bookID == null)
			return false;
		// Only the first shelf entry with the id decides, so a later duplicate is never looked at.
		// For example, state 0 with progress 1000 counts as downloaded, while state 0 with
		// progress 999 does not.
		for (Book shelfBook : mShelfList) {
			if (shelfBook != null && bookID.equals(shelfBook.mBookID)) {
				return shelfBook.state == 1 || shelfBook.mDownloadProgress >= 1000;
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hasbuy_layout, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			// Sizing and fonts are applied only to a newly inflated row; a recycled row keeps
			// them, since every row uses the same values.
			holder.imageView.setLayoutParams(CalculateUtil.calculateParams(Constants.COVER_WIDTH, Constants.COVER_HEIGHT));
			holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_name);
			holder.tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_author);
			holder.tv_state.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_author);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Book book = mList.get(position);
		if (book != null) {
			holder.tv_name.setText(book.mName);
			holder.tv_author.setText(StringUtils.isEmpty(book.mBookauthors) ? "" : book.mBookauthors);
			// The stored cover path is trimmed and appended to the fixed base URL; a book without
			// one shows the default drawable, which also replaces the image a recycled row had.
			if (!StringUtils.isEmpty(book.mCoverurl)) {
				ImageLoader.getInstance().displayImage("http://books.example/" + book.mCoverurl.trim(), holder.imageView,
						MyApplication.options);
			} else {
				holder.imageView.setImageResource(R.drawable.temp_default_free);
			}
			if (isDownloaded(book.mBookID)) {
				// Downloaded shows in the normal content colour and not downloaded in red; both
				// are set on every bind because rows are recycled.
				holder.tv_state.setText("已下载");
				holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.contentTextColor));
			} else {
				holder.tv_state.setText("未下载");
				holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.colRed));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private TextView tv_name;
		private TextView tv_author;
		private TextView tv_state;
	}
}
