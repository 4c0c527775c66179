/*
 * A ListView that decides on each gesture whether it is a swipe of one row or a list scroll. On
 * DOWN it finds the SwipeItemLayout under the finger. If a different row is open, that row is
 * closed and the rest of the gesture is swallowed. A horizontal move past the touch slop locks the
 * gesture to the row's onSwipe. A vertical move past the slop leaves it to the list. openItem
 * keeps the last row left open, so a later touch can close it.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 行为SwipeItemLayout的列表：横向拖动一行时把事件交给该行滑开或合上菜单；
 * 有行已滑开时，按下别处只把它合上。
 */
public class SwipeListView extends ListView {

	/**
	 * One value per gesture, reset on each DOWN. Once a value other than NONE is chosen, it holds
	 * until UP or CANCEL.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_SWIPE = 1;
	private static final int STATE_SCROLL = 2;
	private static final int STATE_CLOSING = 3;

	private int touchState;
	private float downX;
	private float downY;
	private SwipeItemLayout touchItem;
	private SwipeItemLayout openItem;
	private final int touchSlop;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchState = STATE_NONE;
			// pointToPosition gives -1 off any row, so the computed index is out of range.
			// getChildAt then returns null, and touchItem ends up null.
			View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
			if (openItem != null && openItem != touchItem && openItem.isOpen()) {
				openItem.smoothCloseMenu();
				openItem = null;
				touchState = STATE_CLOSING;
				// The whole gesture goes to closing the open row. Later MOVE and UP events are
				// consumed on the CLOSING state below.
				return true;
			}
			if (touchItem != null) {
				touchItem.onSwipe(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == STATE_CLOSING) {
				return true;
			}
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Only a move that is more horizontal than vertical and past the slop counts as a
			// swipe. Example: with a slop of 16, dx 20 and dy 5 is a swipe.
			if (touchState == STATE_NONE && touchItem != null && dx > touchSlop && dx > dy) {
				touchState = STATE_SWIPE;
				// Keeps parent containers from taking over the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				// 取消列表和行内控件的按下状态
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// The list and the pressed row get a CANCEL, which clears the pressed state and
				// any pending click.
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			} else if (touchState == STATE_NONE && dy > touchSlop) {
				touchState = STATE_SCROLL;
			}
			if (touchState == STATE_SWIPE) {
				touchItem.onSwipe(ev);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int state = touchState;
			touchState = STATE_NONE;
			if (state == STATE_CLOSING) {
				return true;
			}
			if (state == STATE_SWIPE) {
				touchItem.onSwipe(ev);
				// The swiped row is kept as openItem even if it settles closed. isOpen is checked
				// before it is closed on the next DOWN.
				openItem = touchItem;
				return true;
			}
			// A tap without a swipe can still land on a row that is already open, and that row is
			// remembered.
			if (touchItem != null && touchItem.isOpen()) {
				openItem = touchItem;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
