/*
 * Binds a Subject to a list row: its name and description go into the text views, and its icon
 * path, when present, is loaded into the image view from a fixed media host; otherwise a default
 * banner drawable is shown. A null Subject leaves the row unchanged.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter.holder;

import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.base.ViewHelper;
import com.ixvovel.cdsz.b10.ywcb.bean.Subject;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rygz.injectlibrary.annotation.InjectView;

public class ThemeViewHolder extends InjectHolder<Subject> {

	@InjectView(R.id.imageView)
	ImageView imageView;
	
	@InjectView(R.id.nameView)
	TextView nameView;
	
	@InjectView(R.id.desView)
	TextView desView;
	
	@Override
	public int bindLayoutId() {
		return R.layout.list_item_theme;
	}

	@Override
	public void onBindingData(int position, boolean isSelected, Subject data) {
		if (data != null) {
			
			ViewHelper.setText(nameView, data.name);
			ViewHelper.setText(desView, data.mDes);
			
			String coverurl = data.mIcon;
			
			Log.e("ThemeViewHolder", ""+coverurl);

			if (!TextUtils.isEmpty(coverurl)) {
				// The icon value is treated as a path relative to the media host and is trimmed
				// before being appended.
				ImageLoader.getInstance().displayImage("http://media.example/" + coverurl.trim(), imageView,
						MyApplication.bannerOptions);
			} else {
				imageView.setImageResource(R.drawable.ic_default_ad_banner_bg);
			}
		}
	}
}
