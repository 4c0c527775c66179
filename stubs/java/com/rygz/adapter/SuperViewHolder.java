// Stand-in for the adapter library (com.rygz.adapter): the view holder EasyAdapter creates, inflates and binds.
package com.rygz.adapter;

import android.content.Context;
import android.view.View;

public abstract class SuperViewHolder<T> {
	private Context context;

	/** The layout EasyAdapter inflates for this holder. */
	public abstract int bindLayoutId();

	/** Called once, right after the holder's view is inflated. */
	public void onInitialledView(View convertView, int position) {
		context = convertView.getContext();
	}

	/** Called each time the view shows the item at position. */
	public abstract void onBindingData(int position, boolean isSelected, T data);

	public Context getContext() {
		return context;
	}
}
