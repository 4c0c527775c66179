package com.ixvovel.cdsz.b10.ywcb.customview.bg;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * A ShapeDrawable that keeps a link back to its creator, so a fluent chain can return to the
 * DrawableCreater with next() or finish with create().
 */
public class CircleArcShapeDrawable extends ShapeDrawable {

	/**
	 * <ul>
	 * <li>mCreater–StateListDrawable实现的创建器</li>
	 * <li>rectShape - 图形形状</li> 
	 * </ul>
	 */
	private DrawableCreater mCreater;
	private RoundRectShape rectShape;
	
	/**
	 * 创建CircleArcShapeDrawable的内部构造方法，将mCreater——StateListDrawable实现的创建器
	 * @param mCreater
	 */
	public CircleArcShapeDrawable(DrawableCreater mCreater) {
		this.mCreater = mCreater;
	}
	
	/**
	 * <p>设置圆角</p>
	 * @param CornerRadius 圆角半径
	 * @return
	 */
	public CircleArcShapeDrawable setCornerRadius(int CornerRadius) {
		// RoundRectShape takes eight values, an x and a y radius per corner; a radius of 8 gives
		// eight 8s and circular corners.
		float[] mRadius = new float[] {
				CornerRadius,CornerRadius,
				CornerRadius,CornerRadius,
				CornerRadius,CornerRadius,
				CornerRadius,CornerRadius
		};
		return setRoundRectShape(mRadius);
	}
	
	/**
	 * <p>不同圆角的setCornerRadius方法</p>
	 * @param leftCornerRadius 左上方圆角半径
	 * @param topCornerRadius 右上方圆角半径
	 * @param rightCornerRadius 右下方圆角半径
	 * @param bottomCornerRadius 左下方圆角半径
	 * @return
	 */
	public CircleArcShapeDrawable setCornerRadius(
			int leftCornerRadius,
			int topCornerRadius,
			int rightCornerRadius,
			int bottomCornerRadius
			) {
		// The four arguments fill the corners in order: top-left, top-right, bottom-right,
		// bottom-left. Each corner gets equal x and y radii.
		float[] mRadius = new float[] {
				leftCornerRadius,leftCornerRadius,
				topCornerRadius,topCornerRadius,
				rightCornerRadius,rightCornerRadius,
				bottomCornerRadius,bottomCornerRadius
		};
		return setRoundRectShape(mRadius);
	}
	
	/**
	 * <p>设置圆角图形形状</p>
	 * @param mRadius
	 * @return
	 */
	public CircleArcShapeDrawable setRoundRectShape(float[] mRadius) {
		// Null inset and inner radii give a solid rounded rectangle with no hole. The array must
		// hold at least eight values.
		rectShape = new RoundRectShape(mRadius, null, null);
		setShape(rectShape);
		return this;
	}
	
	/**
	 * <p>设置内部的颜色</p>
	 * @param color 内部的颜色RGB值（十进制）
	 * @return
	 */
	public CircleArcShapeDrawable setColor(int color) {
		getPaint().setColor(color);
		return this;
	}
	
	/**
	 * <p>设置边线宽度</p>
	 * @param width
	 * @return
	 */
	public CircleArcShapeDrawable setStrokeWidth(float width) {
		// The default Paint style is FILL, so the width only shows once the style is STROKE or
		// FILL_AND_STROKE.
		getPaint().setStrokeWidth(width);
		return this;
	}
	
	/**
	 * <p>是否抗锯齿</p>
	 * @param isAntiAlias
	 * @return
	 */
	public CircleArcShapeDrawable setAntiAlias(boolean isAntiAlias) {
		getPaint().setAntiAlias(isAntiAlias);
		return this;
	}
	
	/**
	 * <p>设置风格</p>
	 * @param style
	 * @return
	 */
	public CircleArcShapeDrawable setStyle(Paint.Style style) {
		getPaint().setStyle(style);
		return this;
	}
	
	/**
	 * <p>开始下一个定义状态的模块</p>
	 * @return
	 */
	public DrawableCreater next() {
		return mCreater;
	}
	
	/**
	 * <p>创建StateListDrawable实现的创建器</p>
	 * @return
	 */
	public StateListDrawable create() {
		// Returns the creator's shared StateListDrawable, holding every state added so far, not
		// this shape alone.
		return mCreater.create();
	}
	
}
