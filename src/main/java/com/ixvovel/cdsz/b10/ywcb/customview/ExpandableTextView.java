/*
 * A text block with a 展开/收起 toggle. setText sets a flag so that the next measure counts the full
 * lines. If there are more than maxCollapsedLines, the text is cut to that count and the toggle is
 * shown. A click flips the state and animates the content's height from its current value to its
 * newly measured value. During the animation, measuring skips the line check.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;

/**
 * 可展开的文字：超过maxCollapsedLines行时先收起，下面显示“展开”，点击后以动画展开全文，再点收起。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private final TextView contentView;
	private final TextView toggleView;
	private int maxCollapsedLines;
	private boolean collapsed = true;
	/**
	 * Set only by setText. It makes the next onMeasure recount lines, so layout passes without new
	 * text keep the current collapsed state.
	 */
	private boolean relayout;
	/**
	 * True from the start of a click animation until its last frame. While set, onMeasure takes
	 * the plain path and clicks are ignored.
	 */
	private boolean animating;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		// Defaults to 4 when the attribute is absent.
		maxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 4);
		contentView = new TextView(context);
		contentView.setTextColor(a.getColor(R.styleable.ExpandableTextView_contentTextColor, Color.DKGRAY));
		toggleView = new TextView(context);
		toggleView.setTextColor(a.getColor(R.styleable.ExpandableTextView_expandCollapseTextColor, Color.GRAY));
		a.recycle();
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		addView(toggleView, lp);
		contentView.setOnClickListener(this);
		toggleView.setOnClickListener(this);
		toggleView.setVisibility(GONE);
	}

	public void setText(CharSequence text) {
		relayout = true;
		contentView.setText(text);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!relayout || animating) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		relayout = false;
		// 先不限行数量出全文行数，再决定是否收起
		toggleView.setVisibility(GONE);
		contentView.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With 4 as the limit, a 3-line text returns here and the toggle stays gone. A 7-line text
		// goes on to be collapsed.
		if (contentView.getLineCount() <= maxCollapsedLines) {
			return;
		}
		// When expanded, all lines stay, but the toggle still shows so it can read 收起.
		if (collapsed) {
			contentView.setMaxLines(maxCollapsedLines);
		}
		toggleView.setVisibility(VISIBLE);
		updateToggle();
		// Measured again because the toggle's visibility and the line limit have both changed
		// since the first pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void updateToggle() {
		toggleView.setText(collapsed ? "展开" : "收起");
	}

	@Override
	public void onClick(View v) {
		// Clicks on the text do nothing when it is too short to fold.
		if (toggleView.getVisibility() != VISIBLE || animating) {
			return;
		}
		collapsed = !collapsed;
		updateToggle();
		final int startHeight = contentView.getHeight();
		contentView.setMaxLines(collapsed ? maxCollapsedLines : Integer.MAX_VALUE);
		// Uses the exact current width and an unbounded height, so the measured height is the
		// natural height under the new line limit.
		contentView.measure(MeasureSpec.makeMeasureSpec(contentView.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int endHeight = contentView.getMeasuredHeight();
		animating = true;
		ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight).setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams lp = contentView.getLayoutParams();
				lp.height = (Integer) animation.getAnimatedValue();
				// On the last frame the height goes back to WRAP_CONTENT so later size changes
				// follow the text. Clearing animating lets clicks and line recounts happen again.
				if (animation.getAnimatedFraction() >= 1f) {
					lp.height = LayoutParams.WRAP_CONTENT;
					animating = false;
				}
				contentView.setLayoutParams(lp);
			}
		});
		animator.start();
	}
}
