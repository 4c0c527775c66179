/*
 * A title bar that lays out its own children within one bar height below the top padding. The back
 * text sits at the left, the action row at the right, and a title box or custom view sits centred
 * between them, with a divider underneath. The width of the wider side is taken from both sides,
 * so the centre stays truly centred. In immersive mode the top padding is set from the system
 * window inset so the bar clears the status bar. setScrollChanged fades the background and divider
 * in as an ObservableScrollView scrolls.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;

/**
 * 标题栏：左边返回（图标+文字），中间标题（标题中的换行之后为副标题）或自定义视图，右边一排动作按钮，底部分割线。
 * 沉浸式时把状态栏的高度让出来作为顶部内边距。
 */
public class ToolbarView extends ViewGroup {

	/** 标题栏右边的动作 */
	public interface Action {
		/**
		 * The resource ID that addAction passes to setImageResource.
		 */
		int getDrawable();

		void performAction(View view);
	}

	/** 只有图标的动作 */
	public static abstract class ImageAction implements Action {
		private final int drawable;

		public ImageAction(int drawable) {
			this.drawable = drawable;
		}

		@Override
		public int getDrawable() {
			return drawable;
		}
	}

	private final TextView leftView;
	private final LinearLayout titleLayout;
	private final TextView titleView;
	private final TextView subTitleView;
	private final LinearLayout actionsLayout;
	private final View dividerView;
	private View centerView;
	private final int barHeight;
	private final int itemPadding;
	/**
	 * Starts at 0, which measures the divider to no height, so no divider shows until this is set.
	 */
	private int dividerHeight;
	private boolean immersive;

	public ToolbarView(Context context) {
		this(context, null);
	}

	public ToolbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		barHeight = (int) (48 * density);
		itemPadding = (int) (12 * density);
		leftView = new TextView(context);
		leftView.setGravity(Gravity.CENTER_VERTICAL);
		leftView.setSingleLine(true);
		leftView.setCompoundDrawablePadding((int) (4 * density));
		leftView.setPadding(itemPadding, 0, itemPadding, 0);
		leftView.setVisibility(GONE);
		addView(leftView);
		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setGravity(Gravity.CENTER);
		titleView = new TextView(context);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleLayout.addView(titleView);
		subTitleView = new TextView(context);
		subTitleView.setSingleLine(true);
		subTitleView.setEllipsize(TextUtils.TruncateAt.END);
		subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subTitleView.setVisibility(GONE);
		titleLayout.addView(subTitleView);
		addView(titleLayout);
		actionsLayout = new LinearLayout(context);
		addView(actionsLayout);
		dividerView = new View(context);
		addView(dividerView);
	}

	public void setImmersive(boolean immersive) {
		this.immersive = immersive;
		// Leaving immersive mode drops the inset padding straight away. Entering it waits for the
		// inset pass that requestApplyInsets triggers.
		if (!immersive) {
			setPadding(0, 0, 0, 0);
		}
		requestApplyInsets();
	}

	@Override
	public WindowInsets onApplyWindowInsets(WindowInsets insets) {
		// 只有内容画到状态栏下面时顶部才有系统边距
		if (immersive) {
			setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
		}
		return insets;
	}

	public void setTitle(CharSequence title) {
		// A null title shows as empty text with no subtitle.
		String text = title == null ? "" : title.toString();
		// Example: "Books\nAll" shows "Books" as the title and "All" as the subtitle. Only the
		// first line break splits the text.
		int split = text.indexOf('\n');
		titleView.setText(split < 0 ? text : text.substring(0, split));
		subTitleView.setText(split < 0 ? "" : text.substring(split + 1));
		subTitleView.setVisibility(split < 0 ? GONE : VISIBLE);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setTitleSize(float size) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setSubTitleColor(int color) {
		subTitleView.setTextColor(color);
	}

	public void setLeftClickListener(OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	/** 0表示去掉左边图标（左边也就不再显示） */
	public void setLeftImageResource(int resId) {
		leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		// The left side stays visible while it has an icon or text.
		leftView.setVisibility(resId != 0 || leftView.length() > 0 ? VISIBLE : GONE);
	}

	public void setLeftTextSize(float size) {
		leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setLeftTextColor(int color) {
		leftView.setTextColor(color);
	}

	/** 中间换成自定义视图（如搜索框），占去左右两边之间的宽度 */
	public void addCenterView(View view) {
		// Only one custom view is kept at a time. The previous one is removed first.
		if (centerView != null) {
			removeView(centerView);
		}
		centerView = view;
		// The title box is hidden but still measured and laid out at zero size.
		titleLayout.setVisibility(GONE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDivider(Drawable drawable) {
		dividerView.setBackground(drawable);
	}

	public void setDividerHeight(int height) {
		dividerHeight = height;
		requestLayout();
	}

	/** Every action is an image, so no action shows text to colour. */
	public void setActionTextColor(int color) {
	}

	public void addAction(final Action action) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(action.getDrawable());
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		view.setPadding(itemPadding, 0, itemPadding, 0);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		// Actions fill the row from left to right in the order they are added. That order gives
		// the index that hideActionAt and showActionAt use.
		actionsLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void hideActionAt(int index) {
		actionsLayout.getChildAt(index).setVisibility(GONE);
	}

	public void showActionAt(int index) {
		actionsLayout.getChildAt(index).setVisibility(VISIBLE);
	}

	/** 详情页：背景随内容滚动渐显，顶部图片滚出标题栏时完全不透明 */
	public void setScrollChanged(final ImageView bgImageView, ObservableScrollView scrollView) {
		// The colour is made fully transparent first, so the bar starts clear over the image.
		final ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.colToolbarBg));
		background.setAlpha(0);
		setBackground(background);
		dividerView.setAlpha(0);
		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
				// The distance the content scrolls before the image's bottom passes under the bar.
				int range = bgImageView.getHeight() - getHeight();
				// Example: a 300 px image and a 100 px bar give a range of 200, so y 50 gives
				// alpha 63. An image no taller than the bar gives full opacity at once.
				int alpha = range <= 0 ? 255 : Math.max(0, Math.min(255, y * 255 / range));
				background.setAlpha(alpha);
				dividerView.setAlpha(alpha / 255f);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int barSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
		// Each side may take at most a third of the width.
		leftView.measure(MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.AT_MOST), barSpec);
		actionsLayout.measure(MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.AT_MOST), barSpec);
		// Example: width 1080, left 200 and actions 300 give side 300, so the centre gets 480.
		int side = Math.max(leftView.getVisibility() == GONE ? 0 : leftView.getMeasuredWidth(), actionsLayout.getMeasuredWidth());
		int centerWidth = Math.max(0, width - 2 * side);
		titleLayout.measure(MeasureSpec.makeMeasureSpec(centerWidth, MeasureSpec.AT_MOST), barSpec);
		if (centerView != null) {
			centerView.measure(MeasureSpec.makeMeasureSpec(centerWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.AT_MOST));
		}
		dividerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(dividerHeight, MeasureSpec.EXACTLY));
		// The height is always the inset padding plus the bar plus the divider, whatever the
		// height spec asks.
		setMeasuredDimension(width, getPaddingTop() + barHeight + dividerHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int top = getPaddingTop();
		leftView.layout(0, top, leftView.getMeasuredWidth(), top + barHeight);
		actionsLayout.layout(width - actionsLayout.getMeasuredWidth(), top, width, top + barHeight);
		layoutCenter(titleLayout, width, top);
		if (centerView != null) {
			layoutCenter(centerView, width, top);
		}
		// The divider lies just below the bar, inside the measured height.
		dividerView.layout(0, top + barHeight, width, top + barHeight + dividerHeight);
	}

	private void layoutCenter(View view, int width, int top) {
		// Centred on the full width, not the space between the sides. The measure step keeps it
		// clear of both sides.
		int x = (width - view.getMeasuredWidth()) / 2;
		int y = top + (barHeight - view.getMeasuredHeight()) / 2;
		view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
	}
}
