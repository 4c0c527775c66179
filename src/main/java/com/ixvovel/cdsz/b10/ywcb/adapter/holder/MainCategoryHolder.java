/*
 * Binds a category tile in a grid: the category name, its count, and up to three cover images
 * taken from a comma-separated list of cover paths. InjectHolder fills the annotated view fields
 * before onBindingData runs. Each bind with a non-null category sets all three image views, either
 * to a cover, to the default cover, or to transparent, so a reused tile does not keep covers from
 * an earlier category. A null data object or category leaves the tile as it was.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter.holder;

import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.base.ViewHelper;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rygz.injectlibrary.annotation.InjectView;

/**
 * 分类主目录Holder
 *
 */
public class MainCategoryHolder extends InjectHolder<BookMainCatagory> {

    /**
     * imageView2 shows the first cover, imageView1 the second and imageView the third.
     */
    @InjectView(R.id.imageView)
    ImageView imageView;
    @InjectView(R.id.imageView2)
    ImageView imageView2;
    @InjectView(R.id.imageView1)
    ImageView imageView1;
    
    @InjectView(R.id.nameView)
    TextView nameView;
    @InjectView(R.id.countView)
    TextView countView;

    @Override
    public int bindLayoutId() {
        return R.layout.grid_item_book_main_catagory;
    }

    @Override
    public void onBindingData(int position, boolean isSelected, BookMainCatagory data) {
        if (data != null) {
            BookCategory catagory = data.getmCatagory();
            if (catagory != null) {
                ViewHelper.setText(nameView, catagory.mCatagoryName);
                ViewHelper.setText(countView, catagory.mSum);
                String coverurls = catagory.mCoverUrlList;
                // For example, "a.jpg,b.jpg,c.jpg" splits into three entries, and "a.jpg" is then
                // loaded into imageView2. A list of one or two covers shows the default cover in the
                // places left.
                if (!TextUtils.isEmpty(coverurls)) {
                // String.split drops trailing empty entries, so "a.jpg,," gives one entry and the
                // other two views get the default cover.
                String[] coverUrl = coverurls.split(",");
                // Logs the raw cover list at error level on every bind.
                Log.e("coverurls", coverurls);
                	if(coverUrl[0]!=null){
                	ImageLoader.getInstance().displayImage("http://cdn.example/"+coverUrl[0], imageView2, MyApplication.rouned_options);
                	}else{
                		imageView2.setImageResource(R.drawable.temp_default_free);
                	}
                		// The length check comes before indexing, so a list shorter than two falls
                		// back to the default image instead of throwing.
                		if(coverUrl.length > 1 && coverUrl[1]!=null){
                		 ImageLoader.getInstance().displayImage("http://cdn.example/"+coverUrl[1], imageView1, MyApplication.rouned_options);
                		 }else{
                     		imageView1.setImageResource(R.drawable.temp_default_free);
                     	}
                		if(coverUrl.length > 2 && coverUrl[2]!=null){
                		 ImageLoader.getInstance().displayImage("http://cdn.example/"+coverUrl[2], imageView, MyApplication.rouned_options);
                		}else{
                    		imageView.setImageResource(R.drawable.temp_default_free);
                    	}
            	}else{
            		// With no cover list, all three views are cleared to transparent rather than
            		// set to the default cover, which also removes images left by a reused tile.
            		imageView.setImageResource(R.color.transparent);
            		imageView1.setImageResource(R.color.transparent);
            		imageView2.setImageResource(R.color.transparent);
            	}
            }
        }
    }
}
