/*
 * Fills the rows of a book list. The constructor works out screen-scaled sizes and cover layout
 * once. getView inflates a row only when no recycled view is given, applies those sizes to new
 * rows only, and then binds one Book's cover, name, author, description and prices on every call.
 * The ranking badge for the first three rows depends on the isShowTag flag, which getView reads on
 * each bind.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookListAdapter extends BaseAdapter {

	private MyApplication myapp;
	private Context mContext;
	private List<Book> mList;
	private FrameLayout.LayoutParams iconLp;
	private int dividerResId;
	/**
	 * Sizes are in pixels, scaled to the screen width by ScreenAdapter.calcWidth from design
	 * values such as 25 or 22; getView applies them with COMPLEX_UNIT_PX so they are not scaled
	 * again.
	 */
	private int fontSize_name, fontSize_author, fontSize_des, fontSize_price, fontSize_ori_price, calcHeight;
	private boolean isShowTag = false;

	public BookListAdapter(Context context, List<Book> result) {
		this.mContext = context;
		this.mList = result;
		// One LayoutParams object is shared by the cover image of every inflated row.
		iconLp = CalculateUtil.calcFrameLayoutParams(Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
		iconLp.leftMargin = ConversionUtil.dip2px(mContext, 15);
		iconLp.topMargin = ConversionUtil.dip2px(mContext, 2);
		calcHeight = ScreenAdapter.calcWidth(Constants.ITEM_HEIGHT);
		fontSize_name = ScreenAdapter.calcWidth(25);
		fontSize_author = ScreenAdapter.calcWidth(22);
		fontSize_des = ScreenAdapter.calcWidth(22);
		fontSize_price = ScreenAdapter.calcWidth(25);
		fontSize_ori_price = ScreenAdapter.calcWidth(19);
		myapp = (MyApplication) context.getApplicationContext();
		dividerResId = R.drawable.ic_gray_divider;
	}
	
	/**
	 * Read on each bind, so a change shows on rows as they are next bound.
	 */
	public void setShowTag(boolean isShowTag){
		this.isShowTag = isShowTag;
	}

	public void setDividerResId(int dividerResId) {
		this.dividerResId = dividerResId;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list stays empty instead of failing.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Sizes and fonts are set only here, on a newly inflated row; a recycled row keeps them
		// through the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_booklist_layout, parent, false);
			holder.item_layout = convertView.findViewById(R.id.item_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageTagView = (ImageView) convertView.findViewById(R.id.imageTagView);
			holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textView_author = (TextView) convertView.findViewById(R.id.textView_author);
			holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_ori_price = (TextView) convertView.findViewById(R.id.tv_ori_price);
			holder.dividerView = convertView.findViewById(R.id.dividerView);
			
			// Gives each row a fixed height of calcHeight pixels and the full parent width.
			holder.item_layout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, calcHeight, 1));
			holder.imageView.setLayoutParams(iconLp);
			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_name);
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_author);
			holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_price);
			holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_des);
			holder.tv_ori_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_ori_price);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is reset on each bind because a recycled row may have had the badge hidden;
		// with tags shown, positions 0, 1 and 2 get ranking images 1 to 3, and position 3 or later
		// hides it.
		holder.imageTagView.setVisibility(View.VISIBLE);
		if(isShowTag){
			if(position == 0)
				holder.imageTagView.setImageResource(R.drawable.ic_red_ranking_1);
			else if(position == 1)
				holder.imageTagView.setImageResource(R.drawable.ic_red_ranking_2);
			else if(position == 2)
				holder.imageTagView.setImageResource(R.drawable.ic_red_ranking_3);
			else
				holder.imageTagView.setVisibility(View.INVISIBLE);
		}else{
			holder.imageTagView.setVisibility(View.INVISIBLE);
		}
		
		// A null entry skips all binding below, so the row keeps whatever its recycled view last
		// showed.
		Book bookDetail = mList.get(position);
		if (bookDetail != null) {
			String coverurl = bookDetail.mCoverurl;
			String bookName = bookDetail.mName;
			String bookauthors = bookDetail.mBookauthors;
			String description = bookDetail.mDescription;
			String mFree = bookDetail.mFree;
			String promotionPrice = bookDetail.mPromotionPrice;
			String oriPrice = bookDetail.mPrice;

			// The trimmed cover path is appended to a fixed base address and loaded by
			// ImageLoader; an empty path uses a default drawable chosen by OFFICEID.
			if (!StringUtils.isEmpty(coverurl)) {
				ImageLoader.getInstance().displayImage("http://covers.example/"+coverurl.trim(), holder.imageView, MyApplication.options);
			} else {
				// 按城市选择默认封面
				if(Constants.OFFICEID.equals("38"))
					holder.imageView.setImageResource(R.drawable.temp_default_free_jinan);
				else
					holder.imageView.setImageResource(R.drawable.temp_default_free);
			}

			// Each text field is set on every branch so that a recycled row never shows the
			// previous book's text.
			if (!StringUtils.isEmpty(bookName))
				holder.textView_name.setText(bookName);
			else
				holder.textView_name.setText("");
			// The author line falls back from authors to chief editor to translator; the
			// translator value is set as is, even when empty.
			if (!StringUtils.isEmpty(bookauthors))
				holder.textView_author.setText("" + bookauthors);
			else if (!StringUtils.isEmpty(bookDetail.mChiefEditor))
				holder.textView_author.setText(bookDetail.mChiefEditor);
			else
				holder.textView_author.setText(bookDetail.mTranslator);

			if (!StringUtils.isEmpty(description))
				holder.textView_content.setText("" + bookDetail.mDescription);
			else
				holder.textView_content.setText("暂无简介");

			// The promotion price wins when it is non-empty and its trimmed text is not exactly
			// "0.0"; otherwise the original price, otherwise the free label. For example,
			// promotion "0.0" and price "12.5" show "12.5" in red, while "0" or "0.00" would not
			// count as zero.
			if ((!StringUtils.isEmpty(promotionPrice)) && !promotionPrice.trim().equals("0.0")) {
				// 设置折扣价格
				holder.tv_price.setText("￥"+promotionPrice);
				holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.red_money_color));
			} else {
				if ((!StringUtils.isEmpty(oriPrice)) && !oriPrice.trim().equals("0.0")) {
					// 无折扣时显示原价
					holder.tv_price.setText(oriPrice);
					holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.red_money_color));
				} else {
					holder.tv_price.setText("免费");
					holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.free_color));
				}
			}
			// The struck-through original price shows whenever the original price is non-zero,
			// even with no promotion, so the same value can appear in both fields.
			if ((!StringUtils.isEmpty(oriPrice)) && !oriPrice.trim().equals("0.0")) {
				// 原价不为0时显示划线原价
				String number = ConversionUtil.getNumber(oriPrice);
				SpannableString ss = new SpannableString("￥" + number);
				// The strike covers the whole string, currency sign included.
				ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_ori_price.setText(ss);
			} else {
				holder.tv_ori_price.setText("");
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private ImageView imageTagView;
		private TextView textView_name;
		private TextView textView_author;
		private TextView textView_content;
		private TextView tv_price;
		private TextView tv_ori_price;
		private View item_layout;
		private View dividerView;
	}
}
