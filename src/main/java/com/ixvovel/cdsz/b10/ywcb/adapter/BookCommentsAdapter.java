/*
 * Binds book comments to rows showing the commenter's nickname (or "匿名" when it is empty), the
 * comment text, a month-day date and a star rating. Rows are recycled through a tagged ViewHolder.
 * The name and content text sizes are scaled once in the constructor and set only when a row is
 * inflated.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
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

public class BookCommentsAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<BookComments> mList;
	private int fontSize;
	private int fontSize_30;
	
    /**
     * Both sizes are screen-scaled pixel values, from 25 and 30 layout units.
     */
    public BookCommentsAdapter(Context context,ArrayList<BookComments> result) {
    	this.mContext = context;
    	this.mList = result;
    	fontSize = ScreenAdapter.calcWidth(25);
    	fontSize_30 = ScreenAdapter.calcWidth(30);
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
					.inflate(R.layout.item_bookcomments_layout, null);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textView_time = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textView_content = (TextView) convertView
					.findViewById(R.id.textView_content);
			holder.ratingBar1 = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			// Only the name and content views get the scaled sizes. The time view keeps the size
			// from its layout.
			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_30);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A position at or beyond the list size throws here, so callers must keep the list and
		// getCount in step.
		BookComments bc = mList.get(position);
		if (bc != null) {

			String starcount = bc.mCommentlevel;
			String commentcontent = bc.mContent;
			String commentdt = bc.mCommentdt;
			String username = bc.mUserNickName;
			String content = bc.mContent;

			if (!StringUtils.isEmpty(username)) {
				holder.textView_name.setText(username);
			} else {
				// "匿名" fills in for an empty nickname, so a recycled row never keeps the previous
				// commenter's name.
				holder.textView_name.setText("匿名");
			}
			if (!StringUtils.isEmpty(content)) {
				holder.textView_content.setText(content);
			} else {
				holder.textView_content.setText("");
			}
			// The stored time must have the date run straight into the time with no separator,
			// matching "yyyy-MM-ddHH:mm:ss". It is reformatted to "MM-dd". On a ParseException the
			// time view keeps whatever text it had.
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
			// The level is halved to get stars, so "8" becomes a 4.0 rating. A value that does not
			// parse as a float is ignored and the bar keeps its previous rating.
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
