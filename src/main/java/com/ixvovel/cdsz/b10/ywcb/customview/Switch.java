/*
 * A CompoundButton that draws its own switch track and thumb at the right edge, after the normal
 * text drawing. It reserves the track's width through the right compound padding. The track is
 * drawn red with the thumb on the right when checked, and grey with the thumb on the left
 * otherwise.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：开关画在文字右边（开为红色、滑块在右，关为灰色、滑块在左），点击切换。
 */
public class Switch extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final int switchWidth;
	private final int switchHeight;

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Track size is 48×24 dp, converted to pixels once.
		switchWidth = (int) (48 * density);
		switchHeight = (int) (24 * density);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view is at least tall enough for the track plus vertical padding, even with small
		// text.
		int h = Math.max(getMeasuredHeight(), switchHeight + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(getMeasuredWidth(), h);
	}

	@Override
	public int getCompoundPaddingRight() {
		// The text ends before the track, so the two never overlap.
		return super.getCompoundPaddingRight() + switchWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int right = getWidth() - getPaddingRight();
		int top = (getHeight() - switchHeight) / 2;
		float radius = switchHeight / 2f;
		rect.set(right - switchWidth, top, right, top + switchHeight);
		paint.setColor(isChecked() ? 0xFFE0483E : 0xFFCCCCCC);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The thumb is a square as wide as the track is high, placed against the right end when
		// checked and against the left end when not.
		int thumbLeft = isChecked() ? right - switchHeight : right - switchWidth;
		// Inset by 2 px on every side so a strip of track shows around the thumb.
		rect.set(thumbLeft + 2, top + 2, thumbLeft + switchHeight - 2, top + switchHeight - 2);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Redraws so the track and thumb follow a programmatic change.
		invalidate();
	}
}
