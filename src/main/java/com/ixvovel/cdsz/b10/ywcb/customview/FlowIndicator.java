/*
 * Draws a row of count dots in a horizontal line, centred in the view. The dot at the selected
 * index takes the selected colour, and the rest take the normal colour. Size, spacing and colours
 * come from XML attributes, with density-scaled defaults. setCount remeasures the view, while
 * setSeletion only redraws.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixvovel.cdsz.b10.ywcb.R;

/**
 * 广告轮播下方的圆点指示器：count个圆点横向居中排列，选中页的圆点用选中颜色。
 */
public class FlowIndicator extends View {

	private int count;
	/**
	 * Index of the highlighted dot. An index outside 0..count-1 leaves every dot in the normal
	 * colour.
	 */
	private int seleted;
	private float space;
	private float radius;
	private int seletedColor;
	private int normalColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context) {
		this(context, null);
	}

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		count = a.getInteger(R.styleable.FlowIndicator_count, 0);
		space = a.getDimension(R.styleable.FlowIndicator_space, 6 * density);
		// point_radius为圆点半径，未给时取point_size（直径）的一半
		radius = a.getDimension(R.styleable.FlowIndicator_point_radius,
				a.getDimension(R.styleable.FlowIndicator_point_size, 8 * density) / 2);
		seletedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, Color.WHITE);
		normalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, Color.GRAY);
		a.recycle();
	}

	public void setCount(int count) {
		this.count = count;
		// Resets the selection to the first dot when it no longer falls inside the new count.
		if (seleted >= count) {
			seleted = 0;
		}
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		seleted = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: count 3, radius 4, space 6 give 24 + 12 = 36 plus padding. The +1 covers the
		// pixel lost when casting down.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(count - 1, 0) * space) + 1;
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = count * 2 * radius + Math.max(count - 1, 0) * space;
		// Starts at the centre of the first dot. Example: width 100 and total 36 give x = 32 + 4 =
		// 36.
		float x = (getWidth() - total) / 2 + radius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// A count of 0 draws nothing.
		for (int i = 0; i < count; i++) {
			paint.setColor(i == seleted ? seletedColor : normalColor);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + space;
		}
	}
}
