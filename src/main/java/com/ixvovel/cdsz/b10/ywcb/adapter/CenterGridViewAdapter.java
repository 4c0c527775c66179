package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shelf's grid. Each cell shows the cover (the local file, else the cover URL), a trial or
 * local badge, the name, the read progress and, while the book is not fully downloaded, a download
 * progress bar (0 to 1000) with a pause/continue mark. The shelf drives a running download through
 * getPb and getActionImg, which return the views of the cell on screen that shows that book (null
 * when none).
 */
public class CenterGridViewAdapter extends BaseAdapter {

	protected Activity mContext;
	protected ArrayList<Book> mList = new ArrayList<Book>();
	// Built from the stored shelf at start-up: a download left unfinished there has no task
	// running, so it shows the continue mark rather than the pause mark.
	private boolean isInit;
	private int layoutId, iconWidth, iconHeight, fontSize;
	private ViewGroup grid;
	// Read progress reported since the last list was handed in: the next list gets it too.
	private HashMap<String, Book> readProgress = new HashMap<String, Book>();

	public CenterGridViewAdapter(Activity context, boolean isInit) {
		this(context, isInit, R.layout.item_shelf_grid_layout, 168, 224);
	}

	protected CenterGridViewAdapter(Activity context, boolean isInit, int layoutId, int iconWidth, int iconHeight) {
		this.mContext = context;
		this.isInit = isInit;
		this.layoutId = layoutId;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		fontSize = ScreenAdapter.calcWidth(25);
	}

	/**
	 * Shows the given list (kept by reference) and redraws.
	 */
	public void setDataSet(ArrayList<Book> books) {
		mList = books == null ? new ArrayList<Book>() : books;
		for (Book progress : readProgress.values())
			copyReadProgress(progress);
		readProgress.clear();
		notifyDataSetChanged();
	}

	/**
	 * Puts the given book in place of the entry with the same id and redraws.
	 */
	public void updateBook(Book book) {
		if (book == null)
			return;
		for (int i = 0; i < mList.size(); i++) {
			Book old = mList.get(i);
			if (old != null && old.mBookID != null && old.mBookID.equals(book.mBookID)) {
				mList.set(i, book);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public ProgressBar getPb(String bookID) {
		ViewHolder holder = shownHolder(bookID);
		return holder == null ? null : holder.pb;
	}

	public ImageView getActionImg(String bookID) {
		ViewHolder holder = shownHolder(bookID);
		return holder == null ? null : holder.action_img;
	}

	// A cell bound but not laid out, as in the grid's measure pass, is not among its children.
	private ViewHolder shownHolder(String bookID) {
		for (int i = 0; grid != null && bookID != null && i < grid.getChildCount(); i++) {
			ViewHolder holder = (ViewHolder) grid.getChildAt(i).getTag();
			if (bookID.equals(holder.bookID))
				return holder;
		}
		return null;
	}

	/**
	 * The download of the book finished: it is marked downloaded and its cell redrawn without the
	 * progress bar.
	 */
	public void refreshBookDownloadStatus(String bookID) {
		Book book = findBook(bookID);
		if (book != null) {
			book.state = 1;
			book.mDownloadProgress = 1000;
		}
		notifyDataSetChanged();
	}

	/**
	 * Copies the stored read progress and trial rate of a book (as read from the database) into the
	 * shown entry, and into the same book of the next list handed in; the shelf redraws afterwards.
	 */
	public void setReadProgress(String bookID, Book progress) {
		if (progress != null && bookID.equals(progress.mBookID)) {
			readProgress.put(bookID, progress);
			copyReadProgress(progress);
		}
	}

	private void copyReadProgress(Book progress) {
		Book book = findBook(progress.mBookID);
		if (book != null) {
			book.bookProgress = progress.bookProgress;
			book.mProbationRate = progress.mProbationRate;
			book.mLastReadTime = progress.mLastReadTime;
		}
	}

	private Book findBook(String bookID) {
		if (bookID == null)
			return null;
		for (Book book : mList) {
			if (book != null && bookID.equals(book.mBookID))
				return book;
		}
		return null;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			holder.book_icon = (ImageView) convertView.findViewById(R.id.book_icon);
			holder.book_probation = (ImageView) convertView.findViewById(R.id.book_probation);
			holder.action_img = (ImageView) convertView.findViewById(R.id.action_img);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.tv_name = (TextView) convertView.findViewById(R.id.center_book_name);
			holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.tv_progress = (TextView) convertView.findViewById(R.id.center_book_progress);
			holder.book_icon.setLayoutParams(CalculateUtil.calculateParams(iconWidth, iconHeight));
			holder.book_probation.setLayoutParams(CalculateUtil.calculateParams(70, 70));
			holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder.tv_progress.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
			if (holder.tv_author != null)
				holder.tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
			holder.pb.setMax(1000);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		grid = parent;
		Book book = mList.get(position);
		holder.bookID = book.mBookID;

		holder.tv_name.setText(book.mName);
		if (holder.tv_author != null) {
			holder.tv_author.setText(StringUtils.isEmpty(book.mBookauthors) ? "" : book.mBookauthors);
		}
		holder.tv_progress.setText(StringUtils.isEmpty(book.bookProgress) ? "未读" : "已读" + book.bookProgress);

		boolean isLocal = !StringUtils.isEmpty(book.isLocal) && Boolean.valueOf(book.isLocal);
		// Badge: trial first, then local, else none.
		if (book.mProbationRate != 0) {
			holder.book_probation.setVisibility(View.VISIBLE);
			holder.book_probation.setImageResource(R.drawable.icon_probation);
		} else if (isLocal) {
			holder.book_probation.setVisibility(View.VISIBLE);
			holder.book_probation.setImageResource(R.drawable.icon_local);
		} else {
			holder.book_probation.setVisibility(View.GONE);
		}

		if (isLocal || book.state == 1 || book.mDownloadProgress >= 1000) {
			holder.pb.setVisibility(View.GONE);
			if (holder.action_img != null)
				holder.action_img.setVisibility(View.GONE);
		} else {
			holder.pb.setVisibility(View.VISIBLE);
			holder.pb.setProgress(book.mDownloadProgress);
			if (holder.action_img != null) {
				holder.action_img.setVisibility(View.VISIBLE);
				// -2: paused or failed.
				holder.action_img.setImageResource(book.state == -2 || (isInit && book.state == 0)
						? R.drawable.download_continue : R.drawable.download_pause);
			}
		}

		Bitmap bitmap = null;
		if (!StringUtils.isEmpty(book.mCover)) {
			try {
				bitmap = ImageUtils.getBitmap(book.mCover, ScreenAdapter.calcWidth(iconWidth), ScreenAdapter.calcWidth(iconHeight));
			} catch (Exception e) {
			}
		}
		if (bitmap != null) {
			ImageLoader.getInstance().cancelDisplayTask(holder.book_icon);
			holder.book_icon.setImageBitmap(bitmap);
		} else if (!StringUtils.isEmpty(book.mCoverurl)) {
			ImageLoader.getInstance().displayImage(book.mCoverurl, holder.book_icon, MyApplication.options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.book_icon);
			holder.book_icon.setImageResource(R.drawable.temp_default_free);
		}
		return convertView;
	}

	private class ViewHolder {
		private String bookID;
		private ImageView book_icon;
		private ImageView book_probation;
		private ImageView action_img;
		private ProgressBar pb;
		private TextView tv_name;
		private TextView tv_author;
		private TextView tv_progress;
	}
}
