// Stand-in for the adapter library (com.rygz.adapter): selection change of an EasyAdapter's item by the user.
package com.rygz.adapter;

import android.view.View;

public interface OnItemSelectedListener<T> {
	void onItemSelected(int position, boolean selected, View view);
}
