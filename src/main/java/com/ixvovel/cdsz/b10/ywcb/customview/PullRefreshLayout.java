/*
 * A container that slides an action view and a content view down together by an offset. The pull
 * starts in onInterceptTouchEvent, once the finger passes the touch slop and either the content is
 * at its top or the action view is already showing. onTouchEvent then moves the offset at half the
 * finger's speed. setOffset fires onPullOut or onPullIn each time the offset crosses the action
 * view's height. On release, animateTo runs the offset to 0, or to the action view's height when
 * stopping there is allowed. onShow or onHide fires on the last frame.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ixvovel.cdsz.b10.ywcb.R;

/**
 * 下拉刷新容器：动作视图（app:actionViewId，缺省为第一个子视图）藏在内容视图
 * （app:toolViewId，缺省为第二个子视图）上方。内容滚到顶后继续下拉，两者一起下移；
 * 拉过动作视图的高度时通知onPullOut，退回时通知onPullIn；拉过后松手通知onSnapToTop，
 * 若允许停在动作视图（setEnableStopInActionView(true)）就停住显示它（onShow），否则收回（onHide）。
 */
public class PullRefreshLayout extends FrameLayout {

	public interface OnPullListener {
		void onSnapToTop();

		void onShow();

		void onHide();
	}

	public interface OnPullStateListener {
		void onPullOut();

		void onPullIn();
	}

	private final int actionViewId;
	private final int toolViewId;
	private View actionView;
	private View toolView;
	private OnPullListener pullListener;
	private OnPullStateListener pullStateListener;
	private boolean enableStopInActionView;
	/**
	 * True while the offset is at least the action view's height. It changes only inside
	 * setOffset.
	 */
	private boolean pullOut;
	private boolean dragging;
	/**
	 * Pixels both children are pushed down from their resting place. It is never negative.
	 */
	private int offset;
	private float lastY;
	private float downY;
	private final int touchSlop;
	private ValueAnimator animator;

	public PullRefreshLayout(Context context) {
		this(context, null);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pullrefresh);
		actionViewId = a.getResourceId(R.styleable.pullrefresh_actionViewId, 0);
		toolViewId = a.getResourceId(R.styleable.pullrefresh_toolViewId, 0);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With no attribute IDs, the first child is the action view and the second is the content
		// view.
		actionView = actionViewId != 0 ? findViewById(actionViewId) : getChildAt(0);
		toolView = toolViewId != 0 ? findViewById(toolViewId) : getChildAt(1);
	}

	public void setOnActionPullListener(OnPullListener listener) {
		pullListener = listener;
	}

	public void setOnPullStateChangeListener(OnPullStateListener listener) {
		pullStateListener = listener;
	}

	public void setEnableStopInActionView(boolean enable) {
		enableStopInActionView = enable;
	}

	public boolean isPullOut() {
		return pullOut;
	}

	/** 收回动作视图（手指仍在拖动时不收） */
	public void hideActionView() {
		if (!dragging) {
			animateTo(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		// The action view sits just above the content view. At offset 0 it lies entirely above the
		// top edge.
		actionView.layout(0, offset - actionView.getMeasuredHeight(), width, offset);
		toolView.layout(0, offset, width, offset + toolView.getMeasuredHeight());
	}

	private void setOffset(int value) {
		// Clamped so the content can never be pushed up past its resting place.
		value = Math.max(0, value);
		// Moving by the difference shifts both views without a new layout pass. The next onLayout
		// places them from offset again.
		actionView.offsetTopAndBottom(value - offset);
		toolView.offsetTopAndBottom(value - offset);
		offset = value;
		invalidate();
		// Example: with an action height of 120, offset 120 counts as out and 119 does not. The
		// offset > 0 check keeps a zero-height action view at offset 0 from counting as out.
		boolean out = offset >= actionView.getHeight() && offset > 0;
		if (out != pullOut) {
			pullOut = out;
			if (pullStateListener != null) {
				if (out) {
					pullStateListener.onPullOut();
				} else {
					pullStateListener.onPullIn();
				}
			}
		}
	}

	private void animateTo(final int target) {
		if (animator != null) {
			// Any running animation is stopped first, so two animators never write the offset at
			// once.
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(offset, target).setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
				// On the last frame, a target of 0 reports onHide. Any other target reports
				// onShow.
				if (animation.getAnimatedFraction() >= 1f && pullListener != null) {
					if (target == 0) {
						pullListener.onHide();
					} else {
						pullListener.onShow();
					}
				}
			}
		});
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// 内容已在顶部时向下拉，或动作视图已露出时拖动，都由本容器处理
			if (Math.abs(dy) > touchSlop && (offset > 0 || (dy > 0 && !toolView.canScrollVertically(-1)))) {
				dragging = true;
				lastY = ev.getY();
				// A finger catching a settling animation stops it, so the drag takes over from the
				// current offset.
				if (animator != null) {
					animator.cancel();
				}
			}
			break;
		}
		// Returning true steals the rest of the gesture from the children and routes it to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the DOWN so later MOVE events arrive here when no child takes the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			// Half the finger's movement. Example: an 80 px drag moves both views 40 px.
			setOffset(offset + (int) ((ev.getY() - lastY) / 2));
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Released past the action view: onSnapToTop fires first, then the views settle.
			// Released short of it: they only slide back.
			if (pullOut) {
				if (pullListener != null) {
					pullListener.onSnapToTop();
				}
				animateTo(enableStopInActionView ? actionView.getHeight() : 0);
			} else if (offset > 0) {
				animateTo(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
