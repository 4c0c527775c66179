package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.ixvovel.cdsz.b10.ywcb.R;

/**
 * 开关按钮：轨道上的滑块显示开/关文字，点击切换，也可拖动滑块切换。
 * 未给thumb/track图片时用颜色画出（开为红色，关为灰色）。
 */
public class Switch extends CompoundButton {

	private Drawable thumbDrawable;
	private Drawable trackDrawable;
	private CharSequence textOn;
	private CharSequence textOff;
	private int thumbTextPadding;
	private int switchMinWidth;
	private int switchPadding;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ColorStateList switchTextColor;
	private int switchWidth;
	private int switchHeight;
	private int thumbWidth;
	private float thumbPosition;
	private float touchX;
	private float touchStartPosition;
	private boolean dragging;
	private final int touchSlop;

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.switchStyle);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyle, 0);
		thumbDrawable = a.getDrawable(R.styleable.Switch_thumb);
		trackDrawable = a.getDrawable(R.styleable.Switch_track);
		textOn = a.getText(R.styleable.Switch_textOn);
		textOff = a.getText(R.styleable.Switch_textOff);
		thumbTextPadding = a.getDimensionPixelSize(R.styleable.Switch_thumbTextPadding, (int) (8 * density));
		switchMinWidth = a.getDimensionPixelSize(R.styleable.Switch_switchMinWidth, (int) (56 * density));
		switchPadding = a.getDimensionPixelSize(R.styleable.Switch_switchPadding, (int) (8 * density));
		int appearance = a.getResourceId(R.styleable.Switch_switchTextAppearance, 0);
		a.recycle();
		textOn = textOn == null ? "开" : textOn;
		textOff = textOff == null ? "关" : textOff;
		switchTextColor = getTextColors();
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		if (appearance != 0) {
			TypedArray t = context.obtainStyledAttributes(appearance, R.styleable.TextAppearance);
			ColorStateList color = t.getColorStateList(R.styleable.TextAppearance_textColor1);
			switchTextColor = color != null ? color : switchTextColor;
			textPaint.setTextSize(t.getDimension(R.styleable.TextAppearance_textSize1, textPaint.getTextSize()));
			t.recycle();
		}
		if (thumbDrawable != null) {
			thumbDrawable.setCallback(this);
		}
		if (trackDrawable != null) {
			trackDrawable.setCallback(this);
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		thumbPosition = isChecked() ? 1 : 0;
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = Math.max(textPaint.measureText(textOn, 0, textOn.length()), textPaint.measureText(textOff, 0, textOff.length()));
		thumbWidth = (int) textWidth + 2 * thumbTextPadding;
		switchWidth = Math.max(2 * thumbWidth, switchMinWidth);
		int textHeight = (int) (textPaint.descent() - textPaint.ascent());
		switchHeight = Math.max(trackDrawable != null ? trackDrawable.getIntrinsicHeight() : 0, textHeight + thumbTextPadding);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int h = Math.max(getMeasuredHeight(), switchHeight + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(getMeasuredWidth(), h);
	}

	@Override
	public int getCompoundPaddingRight() {
		// 开关画在文字右边
		int padding = super.getCompoundPaddingRight() + switchWidth;
		return TextUtils.isEmpty(getText()) ? padding : padding + switchPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int right = getWidth() - getPaddingRight();
		int left = right - switchWidth;
		int top = (getHeight() - switchHeight) / 2;
		int bottom = top + switchHeight;
		float radius = switchHeight / 2f;
		if (trackDrawable != null) {
			trackDrawable.setBounds(left, top, right, bottom);
			trackDrawable.draw(canvas);
		} else {
			paint.setColor(isChecked() ? 0xFFE0483E : 0xFFCCCCCC);
			canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, paint);
		}
		int thumbLeft = left + (int) (thumbPosition * (switchWidth - thumbWidth));
		if (thumbDrawable != null) {
			thumbDrawable.setBounds(thumbLeft, top, thumbLeft + thumbWidth, bottom);
			thumbDrawable.draw(canvas);
		} else {
			paint.setColor(Color.WHITE);
			canvas.drawRoundRect(new RectF(thumbLeft + 2, top + 2, thumbLeft + thumbWidth - 2, bottom - 2), radius, radius, paint);
		}
		CharSequence text = thumbPosition > 0.5f ? textOn : textOff;
		textPaint.setColor(switchTextColor.getColorForState(getDrawableState(), switchTextColor.getDefaultColor()));
		textPaint.drawableState = getDrawableState();
		float textX = thumbLeft + (thumbWidth - textPaint.measureText(text, 0, text.length())) / 2;
		float textY = (top + bottom) / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, 0, text.length(), textX, textY, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchX = ev.getX();
			touchStartPosition = thumbPosition;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - touchX;
			if (!dragging && Math.abs(dx) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				int range = Math.max(switchWidth - thumbWidth, 1);
				thumbPosition = Math.max(0, Math.min(1, touchStartPosition + dx / range));
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				boolean checked = thumbPosition > 0.5f;
				// 取消按下状态，免得松手时再被当作一次点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				setChecked(checked);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		thumbPosition = checked ? 1 : 0;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] state = getDrawableState();
		if (thumbDrawable != null) {
			thumbDrawable.setState(state);
		}
		if (trackDrawable != null) {
			trackDrawable.setState(state);
		}
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}
}
