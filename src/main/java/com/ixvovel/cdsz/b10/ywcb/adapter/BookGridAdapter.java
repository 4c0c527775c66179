/*
 * Binds books to grid cells showing a cover, a scrolling name, the author, a current price and a
 * struck-through original price. The book list can be swapped through setBooks, which refreshes
 * the grid. The talking-book flag only switches the cover background between transparent and a
 * book frame. Cover size and fonts are computed once and applied when a cell is inflated.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.customview.MarqueeText;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookGridAdapter extends BaseAdapter {
    private class ViewHolder {
        private MarqueeText tv_name;
        private TextView tv_author;
        private ImageView book_icon;
        private TextView tv_price, tv_ori_price;
    }

    private List<Book> mList;
    private Context mContext;
    private int fontSize = 0;
    private int fontSize_16;
    /**
     * One params object, sized by CalculateUtil from 170 by 230, shared by the cover view of every
     * inflated cell.
     */
    private RelativeLayout.LayoutParams iconLp;
    private boolean isTalkingBook = false;

    public BookGridAdapter(final Context context, final List<Book> result) {
        mContext = context;
        mList = result;
        iconLp = CalculateUtil.calculateParams(170,
                230);
        fontSize = ScreenAdapter.calcWidth(24);
        fontSize_16 = ScreenAdapter.calcWidth(16);
    }

    /**
     * Only stores the flag. Cells pick it up when getView next binds them, because this method
     * does not call notifyDataSetChanged.
     */
    public void setTalkingBook(final boolean isTalkingBook) {
        this.isTalkingBook = isTalkingBook;
    }

    /**
     * Replaces the list reference and asks the grid to rebind, so getCount and getView read the
     * new list.
     */
    public void setBooks(final List<Book> result) {
        this.mList = result;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(final int arg0) {
        return null;
    }

    /**
     * The row's position doubles as its id.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_bookgrid_layout, null);
            holder.tv_name = (MarqueeText) convertView
                    .findViewById(R.id.center_book_name);
            holder.tv_author = (TextView) convertView
                    .findViewById(R.id.tv_author);
            holder.book_icon = (ImageView) convertView
                    .findViewById(R.id.book_icon);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_ori_price = (TextView) convertView.findViewById(R.id.tv_oriprice);
            holder.book_icon.setLayoutParams(iconLp);
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            // The author text is four pixels smaller than the name. With fontSize scaled from 24
            // units to, say, 36 px, the author gets 32 px.
            holder.tv_author
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 4);
            holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    fontSize_16);
            holder.tv_ori_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        fontSize_16);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null Book leaves the cell as it was from its last binding.
        Book tempBook = mList.get(position);
        if (tempBook != null) {
            String name = tempBook.mName;
            String author = tempBook.mBookauthors;
            String coverurl = tempBook.mCoverurl;
            String promotionPrice = tempBook.mNowPrice;
            String oriPrice = tempBook.mPrice;
            // Both branches set a background, so a recycled cell always matches the current flag.
            if (isTalkingBook) {
                holder.book_icon.setBackgroundResource(R.color.transparent);
            } else {
                holder.book_icon.setBackgroundResource(R.drawable.ic_book_bg);
            }
            if (!StringUtils.isEmpty(name)) {
                holder.tv_name.setText(name);
            }
            if (!StringUtils.isEmpty(author)) {
                holder.tv_author.setText(author);
            }
            // The trimmed cover path is appended to a fixed image host. An empty path starts no
            // image load.
            if (!StringUtils.isEmpty(coverurl)) {
                ImageLoader.getInstance().displayImage("http://img.example/" +coverurl.trim(), holder.book_icon,
                        MyApplication.options);
            }
            // The current price comes from mNowPrice. Empty or exactly "0.0" after trimming shows
            // a blue "免费". Otherwise the ConversionUtil.getNumber result is shown in red right
            // after "￥", with no space.
            if (!StringUtils.isEmpty(promotionPrice) && !promotionPrice.trim().equals("0.0")) {
                promotionPrice = ConversionUtil.getNumber(promotionPrice);
                holder.tv_price.setText("￥" + promotionPrice);
                holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.red_money_color));
            } else {
                holder.tv_price.setText("免费");
                holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.blue));
            }

            // A non-zero original price is struck through across its full text. Otherwise the view
            // is cleared so a recycled cell shows nothing.
            if (!StringUtils.isEmpty(oriPrice) && !oriPrice.trim().equals("0.0")) {
                oriPrice = ConversionUtil.getNumber(oriPrice);
                SpannableString msp = new SpannableString("￥" + oriPrice);
                msp.setSpan(new StrikethroughSpan(), 0, msp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_ori_price.setText(msp);
            } else {
                holder.tv_ori_price.setText("");
            }
        }

        return convertView;
    }
}
