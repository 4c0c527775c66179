// Stand-in for the adapter library (com.rygz.adapter): gives EasyAdapter the view type and the holder of each item.
package com.rygz.adapter;

public interface HolderCreator<T> {

	/** The view type of the item, from 0 to the adapter's layout count - 1. */
	int bindLayoutType(int position, T data);

	/** A new holder for a view of that type. */
	SuperViewHolder<T> create(int layoutType);
}
