/*
 * Supplies a list with one row per Book in the single-item free layout, showing its cover, name,
 * author and description. The constructor works out scaled text sizes and layout parameters once.
 * getView inflates and configures a row only when no recycled view is offered, keeps the child
 * views in a ViewHolder tagged on the row, and then binds the Book at that position. Covers load
 * asynchronously through the shared ImageLoader, and a bundled placeholder is used when a book has
 * no cover URL.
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
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.customview.MarqueeText;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SingleFreeAdapter extends BaseAdapter {

    private Context mContext;
    private List<Book> mList;
    /**
     * The same params object is given to every row's image view, so a change to it shows in all
     * rows.
     */
    private RelativeLayout.LayoutParams iconLp;

    private MyApplication myapp;
    private int fontSize;
    private int fontSize_25;
    private int fontSize_author;
    private RelativeLayout.LayoutParams right_params;

    public SingleFreeAdapter(Context context, List<Book> result) {
        mContext = context;
        mList = result;

        // Pixel sizes scaled to the screen width, applied later with COMPLEX_UNIT_PX so no further
        // scaling happens.
        fontSize = ScreenAdapter.calcWidth(26);
        fontSize_author = ScreenAdapter.calcWidth(25);
        fontSize_25 = ScreenAdapter.calcWidth(25);
        iconLp = CalculateUtil.calculateParams(168, 224);

        // The right panel is sized from a 140 by 224 design size and aligned to the parent's right
        // edge.
        right_params = CalculateUtil.calculateParams(140, 224);
        right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        myapp = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows appear.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem gives null and getItemId gives 0, so callers read the Book from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Configuration runs only on a freshly inflated row; recycled rows keep the sizes and
        // params set here.
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated without a parent, so the layout root's own layout attributes are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_single_free_layout, null);

            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            holder.right_layout = convertView
                    .findViewById(R.id.right_layout);

            holder.tv_name = (MarqueeText) convertView
                    .findViewById(R.id.tv_name);
            holder.tv_author = (TextView) convertView
                    .findViewById(R.id.tv_author);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);

            holder.imageView.setLayoutParams(iconLp);
            holder.right_layout.setLayoutParams(right_params);

            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            holder.tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    fontSize_author);
            holder.tv_des
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_25);

            convertView.setTag(holder);
        } else {
            // A recycled row takes its cached holder from the tag.
            holder = (ViewHolder) convertView.getTag();
        }
        // The position must lie inside mList; a null entry skips binding.
        Book book = mList.get(position);
        if (book != null) {
            String name = book.mName;
            String coverurl = book.mCoverurl;
            String author = book.mBookauthors;
            String desc = book.mDescription;
            if (!StringUtils.isEmpty(name)) {
                holder.tv_name.setText(name);
            }
            if (!StringUtils.isEmpty(author)) {
                holder.tv_author.setText(author);
            }
            if (!StringUtils.isEmpty(desc)) {
                holder.tv_des.setText(desc);
            }
            if (!StringUtils.isEmpty(coverurl)) {
                // The trimmed cover path is appended to a fixed base address and loaded with the
                // application's shared options.
                ImageLoader.getInstance().displayImage(
                		"http://bookstore.example/" + coverurl.trim(), holder.imageView,
                        MyApplication.options);
            } else {
            	// Without a cover URL, Constants.OFFICEID picks the alternative placeholder for
            	// this one value and the standard one otherwise.
            	if (Constants.OFFICEID.equals("38")) {
            		holder.imageView.setImageResource(R.drawable.temp_default_free_jinan);
            	}else {
            		holder.imageView.setImageResource(R.drawable.temp_default_free);
				}
            }
        }
        return convertView;
    }

    /**
     * Caches the row's cover, text views and right panel for direct access on each bind.
     */
    private class ViewHolder {
        private ImageView imageView;
        private MarqueeText tv_name;
        private TextView tv_author;
        private TextView tv_des;
        private View right_layout;
    }

}
