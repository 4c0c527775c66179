/*
 * A ScrollView with a pull header. After inflation it wraps the inflated child in a vertical box
 * under the header. When the view is scrolled to the top, a downward drag grows the header's
 * visible height. Releasing past the header's content height starts a refresh and calls the
 * listener. stopRefresh ends the refresh, stamps the time and slides the header closed. The
 * refreshing flag blocks new pulls until stopRefresh is called.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 可下拉刷新的ScrollView：布局里的内容上方加一个下拉头，滚到顶后下拉超过下拉头高度松手即刷新，
 * stopRefresh收起下拉头并记下更新时间。
 */
public class PullScrollView extends ScrollView {

	public interface onRefreshListener {
		void refresh();
	}

	private XListView.PullHeader header;
	private onRefreshListener refreshListener;
	private boolean refreshing;
	/**
	 * -1 means no reference point yet. Raw screen coordinates are used so the header's own growth
	 * does not shift the measured delta.
	 */
	private float lastY = -1;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A ScrollView holds one child, so the header and the original content go into one box.
		header = new XListView.PullHeader(getContext());
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (getChildCount() > 0) {
			View content = getChildAt(0);
			// The content must leave this view before it can be added to the box, since a view has
			// only one parent.
			removeView(content);
			box.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(onRefreshListener listener) {
		refreshListener = listener;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(XListView.PullHeader.STATE_NORMAL);
			// Shown as month-day hour:minute in the device's current time.
			header.setTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
			header.animateTo(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dividing by 1.8 makes the header grow slower than the finger. Example: a 90 px drag
			// adds 50 px.
			float dy = (ev.getRawY() - lastY) / 1.8f;
			lastY = ev.getRawY();
			// Pulling works only at scroll position 0. Once the header shows, upward moves shrink
			// it, and upward moves with no header scroll normally.
			if (!refreshing && getScrollY() == 0 && (header.getVisibleHeight() > 0 || dy > 0)) {
				header.setVisibleHeight(header.getVisibleHeight() + (int) dy);
				header.setState(header.getVisibleHeight() > header.getContentHeight()
						? XListView.PullHeader.STATE_READY : XListView.PullHeader.STATE_NORMAL);
				// Consumed so the ScrollView does not scroll during the pull.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (header.getVisibleHeight() > 0) {
				// Only a release past the content height starts a refresh. A release during a
				// refresh just snaps the header back to its content height.
				if (!refreshing && header.getVisibleHeight() > header.getContentHeight()) {
					refreshing = true;
					header.setState(XListView.PullHeader.STATE_REFRESHING);
					if (refreshListener != null) {
						refreshListener.refresh();
					}
				}
				header.animateTo(refreshing ? header.getContentHeight() : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
