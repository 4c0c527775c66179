/*
 * Binds a list of books to rows that show a cover, name, author, description, a current price and
 * a struck-through original price, with row backgrounds alternating white and gray. In delete mode
 * each row shows a checkbox. Ticking or unticking it stores the choice on the Book and posts a
 * message to the caller's Handler: what 1 for selected, 2 for deselected, with the Book as obj.
 * setDeleteMode only flips the flag that getView and the checkbox listeners read. Sizes and fonts
 * are computed once in the constructor and applied only when a row is first inflated.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;

public class BookCollectionAdapter extends BaseAdapter {
    /**
     * Kept as the tag of each inflated row, so a recycled row reuses its looked-up child views
     * instead of searching the layout again.
     */
    private class ViewHolder {
        private View item_layout;
        private CheckBox checkBox;
        private ImageView imageView;
        private TextView textView_name, textView_author, textView_content;
        private TextView tv_price, tv_ori_price;
    }

    private ArrayList<Book> mList;
    private Context mContext;
    /**
     * Read both when a row is bound and inside each checkbox listener at the moment it fires, so a
     * listener reflects the current mode rather than the mode it was attached in.
     */
    private boolean mIsDel = false;
    private Handler mHandler;
    /**
     * A single params object built once and set on the cover view of every inflated row, so a
     * change to it affects all rows that share it.
     */
    private RelativeLayout.LayoutParams iconLp;
    private int fontSize_name;
    private int fontSize_author;
    private int fontSize_price;
    private int fontSize_ori_price;
    private int fontSize_des;
    /**
     * The row height and font sizes are pixel values scaled from layout units by
     * ScreenAdapter.calcWidth, and are applied later with COMPLEX_UNIT_PX.
     */
    private int calcHeight;
    private MyApplication myapp;
    private int item_gray_bg;

    public BookCollectionAdapter(Context context, ArrayList<Book> result,
                                 Handler handler) {
        mContext = context;
        mList = result;
        this.mHandler = handler;
        iconLp = CalculateUtil
                .calculateParams(Constants.COVER_WIDTH,
                        Constants.COVER_HEIGHT);
        iconLp.leftMargin = ConversionUtil.dip2px(mContext, 15);
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        calcHeight = ScreenAdapter.calcWidth(Constants.ITEM_HEIGHT);
        fontSize_name = ScreenAdapter.calcWidth(36);
        fontSize_author = ScreenAdapter.calcWidth(28);
        fontSize_des = ScreenAdapter.calcWidth(20);
        fontSize_price = ScreenAdapter.calcWidth(25);
        fontSize_ori_price = ScreenAdapter.calcWidth(19);
        myapp = (MyApplication) context.getApplicationContext();
        item_gray_bg = context.getResources().getColor(R.color.item_gray_bg);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_booklist_layout, null);
            holder.item_layout = convertView.findViewById(R.id.item_layout);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkBox1);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            holder.textView_name = (TextView) convertView
                    .findViewById(R.id.textView_name);
            holder.textView_author = (TextView) convertView
                    .findViewById(R.id.textView_author);
            holder.textView_content = (TextView) convertView
                    .findViewById(R.id.textView_content);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_ori_price = (TextView) convertView.findViewById(R.id.tv_ori_price);
            // Height and text sizes are set only on inflation, because recycled rows already carry
            // them.
            holder.item_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,calcHeight));
            // The rule goes on the shared params and puts the cover to the right of the checkbox.
            // Adding it again on each inflation just sets the same rule.
            iconLp.addRule(RelativeLayout.RIGHT_OF, R.id.checkBox1);
            holder.imageView.setLayoutParams(iconLp);
            holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_name);
            holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_author);
            holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_price);
            holder.textView_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_des);
            holder.tv_ori_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize_ori_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Stripes follow the position's parity: position 0 is white and position 3 is gray. Both
        // branches set a color, so a recycled row never keeps its old stripe.
        if (position % 2 == 0) {
            holder.item_layout.setBackgroundColor(Color.WHITE);
        } else {
            holder.item_layout.setBackgroundColor(item_gray_bg);
        }

        if (mIsDel) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so it always captures the position of the
            // row's current binding.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
                    // The listener stays attached after delete mode ends. With this check, the
                    // setChecked(false) in the non-delete branch can fire it without updating any
                    // Book or posting a message. Any exception from the lookup or the send is
                    // discarded.
                    if (mIsDel) {
                        try {
                            Book tempBook = mList.get(position);
                            // The isSeleted flag is stored on the Book itself, so a later bind of
                            // the same position can restore the checkbox state.
                            if (ischeck) {
                                tempBook.isSeleted = true;
                                Message m = new Message();
                                m.what = 1;
                                m.obj = tempBook;
                                mHandler.sendMessage(m);
                            } else {
                                tempBook.isSeleted = false;
                                Message m = new Message();
                                m.what = 2;
                                m.obj = tempBook;
                                mHandler.sendMessage(m);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });
            // The listener is attached before this call. If the restored state differs from the
            // box's current state, the listener fires and posts message 1 or 2 for this book.
            Book tempBook = mList.get(position);
            if (tempBook != null) {
                holder.checkBox.setChecked(tempBook.isSeleted);
            }

        } else {
            // Unticking here clears any tick left over from delete mode before the box is hidden.
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }

        Book bookDetail = mList.get(position);
        if (bookDetail != null) {

            String coverurl = bookDetail.mCoverurl;
            String bookName = bookDetail.mName;
            String bookauthors = bookDetail.mBookauthors;
            String description = bookDetail.mDescription;
            String mFree = bookDetail.mFree;
            String promotionPrice = bookDetail.mPromotionPrice;
            String oriPrice = bookDetail.mPrice;
            // The cover path is trimmed and appended to a fixed image host. An empty path falls
            // back to a bundled drawable chosen by whether Constants.OFFICEID is "38".
            if (!StringUtils.isEmpty(coverurl)) {
                ImageLoader.getInstance().displayImage("http://img.example/" +coverurl.trim(), holder.imageView,
                        MyApplication.options);
            } else {
                if (Constants.OFFICEID.equals("38")) {
                    holder.imageView.setImageResource(R.drawable.temp_default_free_jinan);
                } else {
                    holder.imageView.setImageResource(R.drawable.temp_default_free);
                }
            }
            if (!StringUtils.isEmpty(bookName)) {
                holder.textView_name.setText(bookName);
            }
            if (!StringUtils.isEmpty(bookauthors)) {
                holder.textView_author.setText(bookauthors);
            }
            if (!StringUtils.isEmpty(description)) {
                holder.textView_content.setText("简介：" + description);
            }
            // Only an empty price, or one whose trimmed text is exactly "0.0", shows the blue "免费"
            // label. Any other value, such as "12.5", is passed through ConversionUtil.getNumber
            // and shown in red after "￥ ".
            if (!StringUtils.isEmpty(promotionPrice) && !promotionPrice.trim().equals("0.0")) {
                promotionPrice = ConversionUtil.getNumber(promotionPrice);
                SpannableString msp = new SpannableString("￥ " + promotionPrice);
                msp.setSpan(null, 0, msp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_price.setText(msp);
                holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.red_money_color));
            } else {
                holder.tv_price.setText("免费");
                holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.blue));
            }
            // The original price gets a strikethrough span over the whole text. If it is empty or
            // "0.0", the view is cleared so a recycled row shows no stale price.
            if (!StringUtils.isEmpty(oriPrice) && !oriPrice.trim().equals("0.0")) {
                oriPrice = ConversionUtil.getNumber(oriPrice);
                SpannableString msp2 = new SpannableString("￥" + oriPrice);
                msp2.setSpan(new StrikethroughSpan(), 0, msp2.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_ori_price.setText(msp2);
            } else {
                holder.tv_ori_price.setText("");
            }
        }

        return convertView;
    }

    /**
     * Only the flag changes here. Visible rows show or hide their checkboxes when getView runs for
     * them again.
     */
    public void setDeleteMode(final boolean isDelete) {
        this.mIsDel = isDelete;
    }
}
