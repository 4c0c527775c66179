package com.ixvovel.cdsz.b10.ywcb.customview.bg;

import android.graphics.drawable.StateListDrawable;

/**
 * Fluent builder around one StateListDrawable. Entries are appended in call order, and that order
 * decides which one is drawn.
 */
public class DrawableCreater {
	
	private StateListDrawable stateListDrawable;
	
	public DrawableCreater(StateListDrawable stateListDrawable) {
		this.stateListDrawable = stateListDrawable;
	}
	
	/**
	 * <p>添加STATE_SELECTED, STATE_CHECKED, STATE_FOCUSED, STATE_PRESSED四个状态,颜色为0,半径为0，边框为0的Drawable</p>
	 * @return
	 */
	public CircleArcShapeDrawable addPressedState() {
		return addPressedState(0,0,0);
	}
	
	/**
	 * <p>添加STATE_SELECTED, STATE_CHECKED, STATE_FOCUSED, STATE_PRESSED四个状态,颜色为color,半径为0，边框为0的Drawable</p>
	 * @param color 内部的颜色的RGB值（十进制）
	 * @return
	 */
	public CircleArcShapeDrawable addPressedState(int color) {
		return addPressedState(color,0,0);
	}
	
	/**
	 * <p>添加STATE_SELECTED, STATE_CHECKED, STATE_FOCUSED, STATE_PRESSED四个状态,颜色为color,半径为mRadius，边框为0的Drawable</p>
	 * @param color 内部的颜色RGB值（十进制）
	 * @param mRadius 圆角半径
	 * @return
	 */
	public CircleArcShapeDrawable addPressedState(
			int color,int mRadius) {
		return addPressedState(color,mRadius,0);
	}
	
	/**
	 * <p>添加STATE_SELECTED, STATE_CHECKED, STATE_FOCUSED, STATE_PRESSED四个状态,颜色为color,半径为mRadius，边框为mStroke的Drawable</p>
	 * @param color 内部的颜色RGB值（十进制）
	 * @param mRadius 圆角半径
	 * @param mStroke 边框宽度
	 * @return
	 */
	public CircleArcShapeDrawable addPressedState(int color,int mRadius,int mStroke) {
		// Returns the shape rather than the creator so it can be tweaked further. Tweaks still
		// show because the list holds this same instance.
		CircleArcShapeDrawable drawable = createShapeDrawable(color, mRadius, mStroke);
		addPressedState(drawable);
		return drawable;
	}
	
	/**
	 * <p>添加STATE_SELECTED, STATE_CHECKED, STATE_FOCUSED, STATE_PRESSED四个状态,以及正常状态，两个Drawable</p>
	 * @param normalColor 正常状态颜色，十进制
	 * @param pressedColor 触碰状态（STATE_SELECTED, STATE_CHECKED, STATE_FOCUSED, STATE_PRESSED）的颜色
	 * @param mRadius 圆角半径
	 * @return
	 */
	public StateListDrawable addState(int normalColor,int pressedColor,int mRadius) {
		// Both drawables share the radius. Stroke is always zero on this path.
		CircleArcShapeDrawable pressedDrawable = createShapeDrawable(pressedColor, mRadius, 0);
		CircleArcShapeDrawable normalDrawable = createShapeDrawable(normalColor, mRadius, 0);
		addPressedState(pressedDrawable);
		//未配置的状态
		stateListDrawable.addState(new int[] {}, normalDrawable);
		return stateListDrawable;
	}

	/**
	 * <p>添加触碰状态（STATE_SELECTED, STATE_CHECKED, STATE_FOCUSED, STATE_PRESSED）</p>
	 * @param pressedDrawable
	 */
	private void addPressedState(CircleArcShapeDrawable pressedDrawable) {
		// 添加state 
		stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
		stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressedDrawable);
		stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
	}
	
	/**
	 * <p>添加普通状态</p>
	 * @return
	 */
	public CircleArcShapeDrawable addNormalState() {
		return addNormalState(0,0,0);
	}
	
	/**
	 * <p>添加普通状态</p>
	 * @param color 颜色（十进制）
	 * @return
	 */
	public CircleArcShapeDrawable addNormalState(int color) {
		return addNormalState(color,0,0);
	}
	
	/**
	 * <p>添加普通状态</p>
	 * @param color 颜色（十进制）
	 * @param mRadius 圆角半径
	 * @return
	 */
	public CircleArcShapeDrawable addNormalState(int color,int mRadius) {
		return addNormalState(color,mRadius,0);
	}
	
	/**
	 * <p>添加普通状态</p>
	 * @param color 颜色（十进制）
	 * @param mRadius 圆角半径
	 * @param mStroke 边框
	 * @return
	 */
	public CircleArcShapeDrawable addNormalState(int color,int mRadius,int mStroke) {
		CircleArcShapeDrawable normalDrawable = createShapeDrawable(color, mRadius, mStroke);
		//未配置的状态
		stateListDrawable.addState(new int[] {}, normalDrawable);
		return normalDrawable;
	}
	
	/**
	 * <p>获得CircleArcShapeDrawable实例与配置</p>
	 * @param color
	 * @param mRadius
	 * @param mStroke
	 * @return
	 */
	private CircleArcShapeDrawable createShapeDrawable(
			int color,int mRadius,int mStroke) {
		// Passing this lets the shape's next() return to this same creator.
		CircleArcShapeDrawable drawable = new CircleArcShapeDrawable(this);
		drawable.setColor(color);//填充颜色
		drawable.setCornerRadius(mRadius);//角
		drawable.setStrokeWidth(mStroke);//stroke_width
		return drawable;
	}
	
	/**
	 * <p>生成StateListDrawable</p>
	 * @return
	 */
	public StateListDrawable create() {
		// Returns the same instance on every call, so later add calls still change it.
		return stateListDrawable;
	}
	
}
