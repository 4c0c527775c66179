/*
 * Binds one row of the category side list and shows whether it is selected. The selected row shows
 * its indicator image, a white background and red text. Other rows hide the image while keeping
 * its space, and use a transparent background with the normal text colour. Both branches set all
 * three properties, so a reused row does not carry over the look of its previous state.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.base.ViewHelper;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.rygz.injectlibrary.annotation.InjectView;

/**
 * 分类子目录ListHolder
 *
 */
public class MoreBookCategoryHolder extends InjectHolder<BookMainCatagory> {

    @InjectView(R.id.imageView)
    ImageView imageView;
    @InjectView(R.id.nameView)
    TextView nameView;

    @Override
    public int bindLayoutId() {
        return R.layout.list_item_more_book_category;
    }

    @Override
    public void onBindingData(int position, boolean isSelected, BookMainCatagory data) {
        if (data != null) {
            BookCategory catagory = data.getmCatagory();
            if (catagory != null) {
                ViewHelper.setText(nameView, catagory.mCatagoryName);
                if (isSelected) {
                    imageView.setVisibility(View.VISIBLE);
                    nameView.setBackgroundResource(R.color.white);
                    nameView.setTextColor(getContext().getResources().getColor(R.color.colRed));
                } else {
                    // INVISIBLE rather than GONE keeps the row's layout the same whether or not it
                    // is selected.
                    imageView.setVisibility(View.INVISIBLE);
                    nameView.setBackgroundResource(R.color.transparent);
                    nameView.setTextColor(getContext().getResources().getColor(R.color.contentTextColor));
                }
            }
        }
    }
}
