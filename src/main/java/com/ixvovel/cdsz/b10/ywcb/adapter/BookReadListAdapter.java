package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.app.Activity;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;

/**
 * The shelf's list: the same books as the grid, one row per book with the author added and the
 * download progress without the pause/continue mark (the shelf drives running downloads through
 * the grid only, so a row shows the progress it had when it was bound).
 */
public class BookReadListAdapter extends CenterGridViewAdapter {

	public BookReadListAdapter(Activity context) {
		super(context, false, R.layout.item_shelf_list_layout, Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
	}
}
