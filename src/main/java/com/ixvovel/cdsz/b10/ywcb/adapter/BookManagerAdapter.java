/*
 * Drives a grid of shelf books in selection mode. Each cell shows a cover, the name, a probation
 * or local badge, and a checkbox that mirrors Book.isSeleted. Tapping the cover flips that flag
 * and the checkbox together, then tells the caller's Handler the book ID with what 1 for
 * deselected or 2 for selected. Covers come first from the local file in mCover. If that fails,
 * they load from mCoverurl through ImageLoader, and a background thread saves the cover to disk
 * and updates the stored record. The Book objects in the list are shared by the adapter, its click
 * listeners and those threads.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookManagerAdapter extends BaseAdapter {

	private List<Book> books;
	private Activity mContext;
	private MyApplication myapp;
	private Handler mHandler;
	/**
	 * checkParams is placed above the name and aligned to the cover's right edge, so the checkbox
	 * sits on the cover's lower right corner.
	 */
	private RelativeLayout.LayoutParams iconParams,checkParams,params;
	private int width,height;
	private int fontSize;

	public BookManagerAdapter(Activity context,
			List<Book> list, Handler handler) {
		mHandler = handler;
		this.mContext = context;
		this.books = list;
		myapp = (MyApplication) context.getApplicationContext();
		// Decode size for local cover bitmaps, matching the 168 by 224 design size of iconParams.
		width = ScreenAdapter.calcWidth(168);
		height = ScreenAdapter.calcWidth(224);
		
		iconParams = CalculateUtil.calculateParams(168, 224);
		checkParams = CalculateUtil.calculateParams(44, 44);
		params = CalculateUtil.calculateParams(70, 70);
		checkParams.addRule(RelativeLayout.ABOVE,R.id.center_book_name);
		checkParams.addRule(RelativeLayout.ALIGN_RIGHT,R.id.book_icon);
		fontSize = ScreenAdapter.calcWidth(25);
	}

	@Override
	public int getCount() {
		// The list must not be null; unlike a null check, size() is called directly.
		return books.size();
	}

	@Override
	public Object getItem(int position) {

		return books.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();

			// Inflated with no parent, so the root's own layout attributes are not applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.managergridlayout, null);
			holder.book_icon = (ImageView) convertView.findViewById(R.id.book_icon);
			holder.book_probation = (ImageView) convertView.findViewById(R.id.book_probation);
			holder.center_book_name = (TextView) convertView.findViewById(R.id.center_book_name);
			holder.center_book_progress = (TextView) convertView.findViewById(R.id.center_book_progress);
			
			holder.book_icon.setLayoutParams(iconParams);
			holder.book_probation.setLayoutParams(params);
			holder.center_book_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder.center_book_progress.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The checkbox is looked up and set up again on each bind instead of being kept in the
		// holder.
		final CheckBox bookm_check = (CheckBox) convertView.findViewById(R.id.bookm_check);
		bookm_check.setLayoutParams(checkParams);
		bookm_check.setVisibility(View.VISIBLE);
		final Book book = books.get(position);
		if(book != null){
			String mName = book.mName;
			String mCover = book.mCover;
			String mCoverurl = book.mCoverurl;
			boolean isSeleted = book.isSeleted;
			int probationRate = book.mProbationRate;
			String isLocal = book.isLocal;
			
			// An empty name leaves the TextView as it was.
			if (!StringUtils.isEmpty(mName)) {
				holder.center_book_name.setText(mName);
			}
			
			// A non-zero probation rate takes priority over the local badge; Boolean.valueOf
			// accepts only "true", ignoring case, so any other text hides the badge.
			if(probationRate != 0){
				holder.book_probation.setVisibility(View.VISIBLE);
				holder.book_probation.setImageResource(R.drawable.icon_probation);
			}else if(!StringUtils.isEmpty(isLocal) && Boolean.valueOf(isLocal)){
				holder.book_probation.setVisibility(View.VISIBLE);
				holder.book_probation.setImageResource(R.drawable.icon_local);
			}else{
				holder.book_probation.setVisibility(View.GONE);
			}
			// Cover order: local file at mCover, then mCoverurl from the network, then the default
			// drawable chosen by OFFICEID.
			if(!StringUtils.isEmpty(mCover)){
				try {
					Bitmap bitmap = ImageUtils 
							.getBitmap(mCover,width,height);
					if(bitmap != null){
						holder.book_icon.setImageBitmap(bitmap);
					}else{
						if(Constants.OFFICEID.equals("38"))
							holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
						else
							holder.book_icon.setImageResource(R.drawable.temp_default_free);
						// Only reached when the local file could not be decoded; the default image
						// shows until the network image arrives.
						if(!StringUtils.isEmpty(mCoverurl)){
							//如果本地读取失败 则从网络上获取 首先设置默认图片 异步显示 并存到本地
							ImageLoader.getInstance().displayImage(mCoverurl, holder.book_icon);
							// mCover is pointed at the new file before the download starts, so
							// later binds try that path; the stored record is updated only when
							// downloadResource returns a non-empty result.
							new Thread(){
								public void run() {
									String path = Constants.localbookbasepath  + book.mBookID + ".png";
									book.mCover = path;
									String resource = HttpManager.downLoadResource(book.mCoverurl, path);
									if(!StringUtils.isEmpty(resource))
										BookDataManager.UpdateBookCover(mContext, book);
								};
							}.start();
						}
					}
				} catch (Exception e) {
					// Any exception while decoding falls back to the default cover, with no
					// network attempt.
					if(Constants.OFFICEID.equals("38"))
						holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
					else
						holder.book_icon.setImageResource(R.drawable.temp_default_free);
				}
			}else if(!StringUtils.isEmpty(mCoverurl)){
				if(Constants.OFFICEID.equals("38"))
					holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
				else
					holder.book_icon.setImageResource(R.drawable.temp_default_free);
				ImageLoader.getInstance().displayImage(mCoverurl, holder.book_icon, MyApplication.options);
			}else{
				if(Constants.OFFICEID.equals("38"))
					holder.book_icon.setImageResource(R.drawable.temp_default_free_jinan);
				else
					holder.book_icon.setImageResource(R.drawable.temp_default_free);
			}
			// Set on each bind so a recycled cell shows this book's selection state.
			if(isSeleted)
				bookm_check.setChecked(true);
			else
				bookm_check.setChecked(false);
			
			// A new listener replaces the old one on each bind. It reads books.get(position) at
			// click time and toggles the checkbox and the model flag together.
			holder.book_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Book selectedBook = books.get(position);
					if(bookm_check.isChecked()){
						bookm_check.setChecked(false);
						selectedBook.isSeleted = false;
						// The Handler must be non-null; obj carries the book ID so the receiver
						// can add it to or remove it from its selection.
						Message msg=new Message();
						msg.what= 1;
						msg.obj = selectedBook.mBookID;
						mHandler.sendMessage(msg);
					}else{
						bookm_check.setChecked(true);
						selectedBook.isSeleted = true;
						Message msg=new Message();
						msg.what= 2;
						msg.obj = selectedBook.mBookID;
						mHandler.sendMessage(msg);
					}
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView book_icon;
		private ImageView book_probation;
		private TextView center_book_name;
		private TextView center_book_progress;

	}

}
