/*
 * Binds book comments to compact rows with the nickname (or "匿名"), the comment text, a month-day
 * date and a star rating from half the comment level. Rows are recycled through a tagged
 * ViewHolder. Unlike the constructor's scaled sizes, the text views keep the sizes defined in
 * their layout, because getView applies none.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.BookComments;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BookDetailCommentsAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<BookComments> mList;
	private int fontSize;
	private int fontSize_30;
	
    /**
     * Both fields hold the same screen-scaled pixel value, from 22 layout units.
     */
    public BookDetailCommentsAdapter(Context context,ArrayList<BookComments> result) {
    	this.mContext = context;
    	this.mList = result;
    	fontSize = ScreenAdapter.calcWidth(22);
    	fontSize_30 = ScreenAdapter.calcWidth(22);
    }
	
	private class ViewHolder{
		private TextView textView_name,textView_time,textView_content;
		private RatingBar ratingBar1;
	}
	
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_bookdetail_comments_layout, null);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textView_time = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textView_content = (TextView) convertView
					.findViewById(R.id.textView_content);
			holder.ratingBar1 = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			// The holder is stored as the row's tag so recycled rows skip the view lookups above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A position at or beyond the list size throws here, because getView does no bounds check.
		BookComments bc = mList.get(position);
		if (bc != null) {
			String userid = bc.mUserId;
			String starcount = bc.mCommentlevel;
			String commentdt = bc.mCommentdt;
			String shelfid = bc.mShelfId;
			String content = bc.mContent;
			String username = bc.mUserNickName;

			if (!StringUtils.isEmpty(username)) {
				holder.textView_name.setText(username);
			} else {
				holder.textView_name.setText("匿名");
			}
			// Empty content clears the recycled row's earlier text.
			if (!StringUtils.isEmpty(content)) {
				holder.textView_content.setText(content);
			} else {
				holder.textView_content.setText("");
			}
			// The parse pattern has no separator between the date and the time. A parsed value is
			// shown as month and day only. If parsing fails, the time view keeps its earlier text.
			if (!StringUtils.isEmpty(commentdt)) {
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
				try {
					Date date = s.parse(commentdt);
					s = new SimpleDateFormat("MM-dd");
					String timeStr = s.format(date);
					holder.textView_time.setText(timeStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			// The rating is the level divided by two, so "7" gives 3.5. Any parse or rating error
			// is discarded and leaves the bar unchanged.
			if (!StringUtils.isEmpty(starcount)) {
				try {
					float start = Float.valueOf(starcount)/2;
					holder.ratingBar1.setRating(start);
				} catch (Exception e) {
				}
				
			}
		}
		
		return convertView;
	}

}
