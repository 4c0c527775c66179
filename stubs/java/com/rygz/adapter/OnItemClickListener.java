// Stand-in for the adapter library (com.rygz.adapter): item click of an EasyAdapter, with the item.
package com.rygz.adapter;

public interface OnItemClickListener<T> {
	void onItemClick(int position, T data);
}
