/*
 * A list row with the content filling the width and a menu laid out just past its right edge. The
 * row slides left by scrolling its own content. During a drag, onSwipe sets the scroll directly,
 * limited to between 0 and the menu width. On release it animates open when more than half the
 * menu shows, and closed otherwise, using one Scroller per direction. computeScroll steps
 * whichever Scroller is active until it finishes.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可左滑的列表行：内容铺满整行，菜单（如删除按钮）在内容右边，向左滑动露出菜单。
 * 菜单为GONE时不能滑开。由SwipeListView把滑动事件交给onSwipe。
 */
public class SwipeItemLayout extends FrameLayout {

	private final View contentView;
	private final View menuView;
	private final Scroller openScroller;
	private final Scroller closeScroller;
	private Scroller scroller;
	private float downX;
	/**
	 * Scroll position at the finger's DOWN, so a drag on an open row moves on from the open
	 * position.
	 */
	private int downScrollX;

	public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		openScroller = new Scroller(getContext(), openInterpolator);
		closeScroller = new Scroller(getContext(), closeInterpolator);
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private int getMenuWidth() {
		// A GONE menu counts as zero width, which keeps the row from sliding.
		return menuView.getVisibility() == GONE ? 0 : menuView.getMeasuredWidth();
	}

	public boolean isOpen() {
		// Open means scrolled to at least the full menu width. With no menu width it is never
		// open.
		return getMenuWidth() > 0 && getScrollX() >= getMenuWidth();
	}

	public void onSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downScrollX = getScrollX();
			// Dropping the active scroller stops any running animation, so the finger takes over
			// at once.
			scroller = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a start of 0, DOWN at x 300 and the finger now at 220 give 80. The next
			// line clamps it to 0..menu width.
			int x = downScrollX + (int) (downX - ev.getX());
			scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example: with a 160 px menu, a release at 90 opens the row and a release at 80
			// closes it.
			if (getScrollX() > getMenuWidth() / 2 && getMenuWidth() > 0) {
				smoothOpenMenu();
			} else {
				smoothCloseMenu();
			}
			break;
		}
	}

	public void smoothOpenMenu() {
		scroller = openScroller;
		scroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0, 250);
		postInvalidateOnAnimation();
	}

	public void smoothCloseMenu() {
		scroller = closeScroller;
		scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// Returns at once when no animation has started or the current one has finished.
		if (scroller != null && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 菜单与内容同高
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
		// The row's height is the content's height, so the menu never makes a row taller.
		setMeasuredDimension(getMeasuredWidth(), contentView.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		// Starts at the row's right edge, off screen until the row scrolls left.
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
	}
}
