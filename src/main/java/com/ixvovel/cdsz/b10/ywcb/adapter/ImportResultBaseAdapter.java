package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;

import java.util.ArrayList;

/**
 * Rows of the local-import result: file name, path and a check box. Tapping a row toggles the
 * book's isSeleted. Each change of a row's tick, by a tap or by a redraw after the books' ticks
 * changed, tells the handler: what 1 adds the book (msg.obj) to the selection, what 2 removes it.
 */
public class ImportResultBaseAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Book> mList;
	private Handler mHandler;
	private int fontSize, fontSize_small;

	public ImportResultBaseAdapter(Activity context, ArrayList<Book> list, Handler handler) {
		this.mContext = context;
		this.mList = list;
		this.mHandler = handler;
		fontSize = ScreenAdapter.calcWidth(28);
		fontSize_small = ScreenAdapter.calcWidth(22);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_importresult_layout, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder.tv_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_small);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Book book = mList.get(position);
		holder.tv_name.setText(book.mName);
		holder.tv_des.setText(book.mPath);
		// Set again on every bind, before the tick, so the listeners act on the row's current book.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Message msg = Message.obtain();
				msg.what = isChecked ? 1 : 2;
				msg.obj = book;
				mHandler.sendMessage(msg);
			}
		});
		holder.checkBox.setChecked(book.isSeleted);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				book.isSeleted = !book.isSeleted;
				holder.checkBox.setChecked(book.isSeleted);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_des;
		private CheckBox checkBox;
	}
}
