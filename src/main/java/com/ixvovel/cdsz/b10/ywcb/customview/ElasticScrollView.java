/*
 * A ScrollView that stretches past its ends. When the content is at the top or bottom and the
 * finger keeps dragging, the first child is shifted by translation at half the finger's distance.
 * On release it animates back in 200 ms. The inner child, the last Y and the current translation
 * carry the state between touch events.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 有弹性的ScrollView：滚到顶部或底部后继续拖动，内容随手指移动一半距离，松手后弹回。
 */
public class ElasticScrollView extends ScrollView {

	private View inner;
	/**
	 * -1 means no earlier point, for example when a MOVE arrives without a DOWN; the first MOVE
	 * then gives a delta of zero.
	 */
	private float lastY = -1;

	public ElasticScrollView(Context context) {
		super(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (lastY == -1) {
				lastY = y;
			}
			float dy = y - lastY;
			lastY = y;
			int scrollRange = Math.max(0, inner.getHeight() - getHeight());
			float shift = inner.getTranslationY();
			// shift > 0 keeps the top case active while the finger drags back up, so the stretch
			// is pulled in before real scrolling resumes.
			boolean atTop = getScrollY() <= 0 && (dy > 0 || shift > 0);
			boolean atBottom = getScrollY() >= scrollRange && (dy < 0 || shift < 0);
			if (atTop || atBottom) {
				// Example: shift 30 and dy -80 give next -10. The sign flips, so next is clamped
				// to 0.
				float next = shift + dy / 2;
				// 不越过原位：向回拖时先收回位移，再交给ScrollView滚动
				if (shift != 0 && Math.signum(next) != Math.signum(shift)) {
					next = 0;
				}
				inner.setTranslationY(next);
				// Consuming the event keeps the ScrollView from also scrolling while the content
				// is stretched.
				if (next != 0) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (inner.getTranslationY() != 0) {
				inner.animate().translationY(0).setDuration(200).start();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
