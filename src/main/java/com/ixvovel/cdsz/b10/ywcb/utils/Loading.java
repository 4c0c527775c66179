package com.ixvovel.cdsz.b10.ywcb.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.ixvovel.cdsz.b10.ywcb.customview.XListView;

/**
 * Ends a list's pull-to-refresh and load-more and stamps the refresh time.
 */
public class Loading {

	public static void loadFinish(XListView listView, Context context) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE));
	}
}
