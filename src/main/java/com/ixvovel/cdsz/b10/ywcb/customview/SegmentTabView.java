/*
 * Builds a horizontal row of segmented tabs and draws a selection indicator over them. Each tab is
 * a FrameLayout whose child 0 is the tab's text view and child 1 is a hidden badge label. Texts
 * are collected with setSegmentTexts or addSegmentTab; create() then builds any missing frames,
 * gives them equal weight and position-based backgrounds, and restyles the initial tab. A click
 * goes through a bound ViewPager, whose page listener calls scrollSegmentTab and setCurrentNode,
 * or applies those directly. dispatchDraw reads indicatorLeftMargin, circleX and
 * triangleTranslationX, which onMeasure, onSizeChanged and scrollSegmentTab keep up to date.
 */
package com.ixvovel.cdsz.b10.ywcb.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SegmentTabView extends LinearLayout {
	/**
	 * These values are compared against the integer read from the segmentTabMode attribute and
	 * against setSegmentTabMode, so they must match the values declared for that attribute.
	 */
	public static final int INDICATOR_MODE_STRIP = 0;
	public static final int INDICATOR_MODE_TRIANGLE = 1;
	public static final int INDICATOR_MODE_TOGGLE = 2;
	/**
	 * Upper bound in pixels that onSizeChanged applies to the triangle-mode indicatorWidth.
	 */
	private static final int TRIANGLE_MAX_WIDTH = 20;
	/**
	 * Strip thickness in pixels; initTrianglePath overwrites it with 15.
	 */
	private int indicatorHeight = 5;
	/**
	 * Once tabs exist, onMeasure resets this to one tab's width, replacing any value given to
	 * setIndicatorWidth.
	 */
	private int indicatorWidth = 20;
	/**
	 * Left edge in pixels of the strip, set by both scrollSegmentTab overloads.
	 */
	private int indicatorLeftMargin;
	private int indicatorColor = Color.WHITE;
	private Paint indicatorPaint;
	/**
	 * Both text sizes are held in pixels: the attributes are read as dimensions and the setters
	 * convert from sp.
	 */
	private float textSelectedSize = 14;
	private float textUnSelectedSize = 14;
	private int textSelectedColor = Color.BLACK;
	private int textUnSelectedColor = Color.GRAY;
	private int textGravity = Gravity.CENTER;
	private float labelTextSize = 8;
	private int labelTextColor = Color.WHITE;
	private int labelBackgroundResId;
	private int labelGravity = Gravity.RIGHT | Gravity.BOTTOM;
	/**
	 * Pixel height for new tab text views; zero or less makes them fill the frame's height.
	 */
	private int segmentTabHeight;
	/**
	 * List order is tab position, and click handlers capture their index from this list.
	 */
	private List<FrameLayout> segmentTabViews;
	private List<String> segmentTexts;
	private List<Integer> segmentImageIds;
	private int initialPosition;
	private int segmentBackground;
	private int segmentLeftBackground;
	private int segmentCenterBackground;
	private int segmentRightBackground;
	private ViewPager viewPager;
	private boolean isSmoothScroll;
	private float borderWidth;
	/**
	 * Horizontal centre of the first tab in pixels; the circle's x is this plus
	 * triangleTranslationX.
	 */
	private int circleX;
	private Path trianglePath;
	private int initialTriangleTranslationX;
	private int indicatorMode = INDICATOR_MODE_STRIP;
	/**
	 * Pixel offset from the first tab, e.g. 200 for position 2 when tabs are 100 wide.
	 */
	private int triangleTranslationX;
	private OnNodeClickListener nodeClickListener;

	/**
	 * Instantiates a new Segment tab view.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the AttributeSet
	 * @param defStyleAttr
	 *            the def style attr
	 */
	public SegmentTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		// This is the only constructor that calls initView first; the other two delegate here and
		// then call initView again, which re-reads the attributes and replaces the three lists.
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	/**
	 * Instantiates a new Segment tab view.
	 *
	 * @param context
	 *            the context
	 */
	public SegmentTabView(Context context) {
		this(context, null);
		initView(context, null);
	}

	/**
	 * Instantiates a new Segment tab view.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the AttributeSet
	 */
	public SegmentTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initView(context, attrs);
	}

	public interface OnNodeClickListener {

		/**
		 * On node click.
		 *
		 * @param position
		 *            the position
		 * @param nodeText
		 *            the node text
		 * @param nodeTextView
		 *            the node text view
		 */
		void onNodeClick(int position, String nodeText, TextView nodeTextView);
	}

	/**
	 * Init view.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the AttributeSet
	 */
	private void initView(Context context, AttributeSet attrs) {
		// With no attributes, every field keeps its declared default.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.SegmentTabView);
			indicatorMode = typedArray.getInteger(R.styleable.SegmentTabView_segmentTabMode,
					INDICATOR_MODE_STRIP);
			segmentBackground = typedArray.getResourceId(R.styleable.SegmentTabView_nodeDrawableId, 0);
			// A single shared background takes precedence. Separate left, centre and right
			// backgrounds are read only when nodeDrawableId is absent.
			if (segmentBackground == 0) {
				segmentLeftBackground = typedArray.getResourceId(R.styleable.SegmentTabView_leftNodeDrawableId, 0);
				segmentCenterBackground = typedArray.getResourceId(R.styleable.SegmentTabView_midNodeDrawableId, 0);
				segmentRightBackground = typedArray.getResourceId(R.styleable.SegmentTabView_rightNodeDrawableId, 0);
			} else {
				// Copies the shared drawable into the left, middle and right fields so later
				// layout code reads one set of fields.
				setNodeDrawableId(segmentBackground);
			}

			// A missing colour attribute keeps the field default.
			indicatorColor = typedArray.getColor(R.styleable.SegmentTabView_indicatorColor, indicatorColor);
			textSelectedColor = typedArray.getColor(R.styleable.SegmentTabView_textSelectedColor, textSelectedColor);
			textUnSelectedColor = typedArray.getColor(R.styleable.SegmentTabView_textUnSelectedColor, textUnSelectedColor);
			// The fallback is 14sp in pixels, e.g. 28 at a scaled density of 2.0.
			textSelectedSize = typedArray.getDimension(R.styleable.SegmentTabView_textSelectedSize,
					sp2px(14.0f));
			textUnSelectedSize = typedArray.getDimension(R.styleable.SegmentTabView_textUnSelectedSize,
					sp2px(14.0f));
			borderWidth = typedArray.getDimension(R.styleable.SegmentTabView_borderWidth, 0);
			initialPosition = typedArray.getInteger(R.styleable.SegmentTabView_initialPosition, 0);
			isSmoothScroll = typedArray.getBoolean(R.styleable.SegmentTabView_isSmoothScroll, false);

			// The TypedArray must be recycled once its values are read.
			typedArray.recycle();
		}
		setOrientation(LinearLayout.HORIZONTAL);
		segmentTabViews = new ArrayList<>();
		segmentTexts = new ArrayList<>();
		segmentImageIds = new ArrayList<>();
		// Runs after the attributes are read, so the paint is first created with the attribute
		// colour.
		initIndicator();
	}

	/**
	 * Init indicator.
	 */
	private void initIndicator() {
		// The null guard keeps an existing paint, so setIndicatorColor must set its colour
		// separately.
		if (indicatorPaint == null) {
			indicatorPaint = new Paint();
			indicatorPaint.setAntiAlias(true);
			indicatorPaint.setColor(indicatorColor);
			indicatorPaint.setStyle(Paint.Style.FILL);
			indicatorPaint.setPathEffect(new CornerPathEffect(3));
		}
	}

	/**
	 * Init triangle path.
	 */
	private void initTrianglePath() {
		// Fixed 15 by 15 pixels, replacing the width onSizeChanged computed just before this call.
		indicatorHeight = 15;
		indicatorWidth = 15;
		trianglePath = new Path();
		// Base along y = 0 from x 0 to 15, apex at (7, -15) because 15 / 2 is integer division.
		trianglePath.moveTo(0, 0);
		trianglePath.lineTo(indicatorWidth, 0);
		trianglePath.lineTo(indicatorWidth / 2, -indicatorHeight);
		trianglePath.close();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the indicator paints on top of the tabs.
		super.dispatchDraw(canvas);
		if (indicatorMode == INDICATOR_MODE_TOGGLE) {
			return;
		}
		int save = canvas.save();
		if (indicatorMode == INDICATOR_MODE_STRIP) {
			int height = getHeight();
			// The strip sits along the bottom edge, e.g. height 48 and thickness 5 give rows 43 to
			// 48.
			int top = height - indicatorHeight;
			Rect indicatorRect = new Rect(indicatorLeftMargin, top,
					indicatorLeftMargin + indicatorWidth, height);
			canvas.drawRect(indicatorRect, indicatorPaint);
		} else if (indicatorMode == INDICATOR_MODE_TRIANGLE) {
			if (trianglePath != null) {
				// trianglePath only needs to exist; the shape drawn is a circle of radius 5 whose
				// centre is 8 pixels above the bottom, e.g. width 300 with 3 tabs gives circleX
				// 50, and at position 2 the centre x is 250.
				canvas.drawCircle(circleX+triangleTranslationX, getHeight()-8, 5, indicatorPaint);
			}
		}
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (indicatorMode == INDICATOR_MODE_TRIANGLE) {
			int mTabVisibleCount = segmentTabViews.size();
			// Nothing is computed while no tabs exist when the size changes.
			if(mTabVisibleCount>0) {
				// One sixth of a tab: width 300 and 3 tabs give 100 / 6 = 16.67, cast to 16,
				// capped at 20.
				indicatorWidth = (int) (w/mTabVisibleCount * 1 / 6f);
				indicatorWidth = Math.min(indicatorWidth,TRIANGLE_MAX_WIDTH);
				initialTriangleTranslationX=w/mTabVisibleCount/2-indicatorWidth/2;
				//里程圆圆点顶部X轴的位置
				circleX = w/mTabVisibleCount/2;
				initTrianglePath();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super measures the children first so the measured width is final before it is divided.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The strip and the triangle's base are as wide as one tab.
		if (indicatorMode != INDICATOR_MODE_TOGGLE) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			int mTabVisibleCount = segmentTabViews.size();
			if(mTabVisibleCount>0){
				// Equal share per tab, e.g. 300 / 3 = 100, matching the weight-1 layout params
				// from addTabNodeLayoutParams.
				indicatorWidth = width / mTabVisibleCount;
				setMeasuredDimension(width, height);
			}
		}
	}

	public void scrollSegmentTab(int position) {
		if (this.indicatorMode == INDICATOR_MODE_STRIP) {
			// Jumps the strip straight to a tab's left edge, e.g. width 100 at position 2 gives
			// 200.
			indicatorLeftMargin = indicatorWidth * position;
		} else if (indicatorMode == INDICATOR_MODE_TRIANGLE) {
			int mTabVisibleCount = segmentTabViews.size();
			if(mTabVisibleCount>0) {
				//里程圆X轴的位置公式:circleX+triangleTranslationX
				int tabWidth = getWidth() / mTabVisibleCount;
				triangleTranslationX = tabWidth * position;
			}
		}
		// Offsets are only read in dispatchDraw, so a redraw is requested for them to show.
		invalidate();
	}

	public void scrollSegmentTab(int position, float positionOffset) {
		if (this.indicatorMode == INDICATOR_MODE_STRIP) {
			// positionOffset is the fraction scrolled toward the next page, e.g. position 1,
			// offset 0.5 and width 100 give 150.
			indicatorLeftMargin = (int) ((position + positionOffset) * indicatorWidth);
		} else if (indicatorMode == INDICATOR_MODE_TRIANGLE) {
			int mTabVisibleCount = segmentTabViews.size();
			if(mTabVisibleCount>0){
				//里程圆X轴的位置公式:circleX+triangleTranslationX
				int tabWidth = getWidth() / mTabVisibleCount;
				triangleTranslationX = (int)(tabWidth * (position+positionOffset));
				// Only applies when the layout holds more children than entries in
				// segmentTabViews, the movement is rightward, and the position is at or past the
				// second-to-last visible tab.
				if (position >= (mTabVisibleCount - 2)
						&& positionOffset > 0
						&& getChildCount() > mTabVisibleCount
						&& position < (getChildCount() - 2)) {

					if (mTabVisibleCount != 1) {
						// Scrolls the row's content left by whole tabs past that point plus the
						// partial offset, e.g. 3 visible tabs, position 1, offset 0.5 and width
						// 100 give scrollTo(50, 0).
						scrollTo((position - (mTabVisibleCount - 2)) * tabWidth
								+ (int) (tabWidth * positionOffset), 0);
					} else {
						scrollTo(position * tabWidth + (int) (tabWidth * positionOffset),
								0);
					}
				}
			}
		}
		invalidate();
	}

	/**
	 * 设置indicator高度
	 *
	 * @param indicatorHeight
	 *            the indicator height
	 */
	public void setIndicatorHeight(int indicatorHeight) {
		// No redraw is requested; the new value shows at the next draw.
		this.indicatorHeight = indicatorHeight;
	}

	/**
	 * 设置indicator宽度
	 *
	 * @param indicatorWidth
	 *            the indicator width
	 */
	public void setIndicatorWidth(int indicatorWidth) {
		this.indicatorWidth = indicatorWidth;
	}

	/**
	 * 设置indicator颜色
	 *
	 * @param indicatorColor
	 *            the indicator color
	 */
	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		// Makes sure the paint exists before its colour is changed.
		initIndicator();
		indicatorPaint.setColor(indicatorColor);
	}

	public void setSegmentTabMode(int segmentTabMode) {
		// Takes effect at the next measure or draw; a switch to triangle mode draws no circle
		// until a size change with tabs present builds trianglePath.
		indicatorMode = segmentTabMode;
	}

	public void setTabNodeSize(float width, float height) {
		// These params size this whole view, not the individual tabs, and the cast needs the
		// parent to supply LinearLayout.LayoutParams or none.
		LayoutParams rootParams = (LayoutParams) getLayoutParams();
		if (rootParams == null) {
			rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		rootParams.height = dp2px(height);
		rootParams.width = dp2px(width);
		setLayoutParams(rootParams);
	}

	public void setTabNodeMargin(float margin) {
		setTabNodeMargin(margin, margin, margin, margin);
	}

	public void setTabNodeMargin(float leftMargin, float topMargin,
			float rightMargin, float bottomMargin) {
		LayoutParams rootParams = (LayoutParams) getLayoutParams();
		if (rootParams == null) {
			rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		rootParams.leftMargin = dp2px(leftMargin);
		rootParams.topMargin = dp2px(topMargin);
		rootParams.rightMargin = dp2px(rightMargin);
		rootParams.bottomMargin = dp2px(bottomMargin);
		setLayoutParams(rootParams);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if (this.viewPager != null) {
			// setOnPageChangeListener holds a single listener, so any earlier listener set this
			// way on the pager is replaced.
			this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixes) {
					// Moves the indicator continuously while a page is dragged.
					scrollSegmentTab(position, positionOffset);
				}

				@Override
				public void onPageSelected(int position) {
					// Restyles the texts once the pager settles on a page.
					setCurrentNode(position);
				}
			});
		}
	}

	public void setSegmentTexts(int nodesResId) {
		String[] texts = getResources().getStringArray(nodesResId);
		setSegmentTexts(texts);
	}

	public void setSegmentTexts(String[] texts) {
		// Null or empty input leaves the current texts unchanged.
		if (texts != null && texts.length > 0) {
			List<String> nodeTextList = Arrays.asList(texts);
			setSegmentTexts(nodeTextList);
		}
	}

	public void setSegmentTexts(List<String> texts) {
		if (texts != null && !texts.isEmpty()) {
			// create() reuses frames already built at an index, so replacing texts does not
			// relabel tabs built earlier.
			this.segmentTexts.clear();
			this.segmentTexts.addAll(texts);
		}
	}

	/**
	 * Add node tab.
	 *
	 * @param nodeTextResId
	 *            the node resId
	 */
	public void addSegmentTab(int nodeTextResId) {
		String nodeText = getResources().getString(nodeTextResId);
		addSegmentTab(nodeText);
	}

	/**
	 * Add node tab.
	 *
	 * @param nodeText
	 *            the node text
	 */
	public void addSegmentTab(String nodeText) {
		// Records the text and builds its frame at once, but the frame enters the layout only when
		// create() runs.
		addSegmentTab(true, nodeText);
	}

	/**
	 * Add node tab.
	 *
	 * @param isAdd
	 *            the is add
	 * @param nodeText
	 *            the node text
	 */
	private FrameLayout addSegmentTab(boolean isAdd, String nodeText) {
		return addSegmentTab(isAdd, -1, nodeText);
	}

	/**
	 * Add node tab.
	 *
	 * @param isAdd
	 *            the is add
	 * @param location
	 *            the location
	 * @param nodeText
	 *            the node text
	 */
	private FrameLayout addSegmentTab(boolean isAdd, int location,
			final String nodeText) {
		// A null or empty text records nothing and yields no frame.
		if (TextUtils.isEmpty(nodeText)) {
			return null;
		} else {
			if (isAdd) {
				// create() passes false because its texts are already in segmentTexts.
				segmentTexts.add(nodeText);
			}
			FrameLayout segmentTabView = new FrameLayout(getContext());
			final TextView segmentTextView = createSegmentTextView(nodeText,
					segmentTabView);
			createSegmentLabelView(segmentTabView);
			// Location 0 appends instead; create() only reaches location 0 while the list is
			// empty, so the frame still lands at index 0.
			if (location > 0) {
				segmentTabViews.add(location, segmentTabView);
			} else {
				segmentTabViews.add(segmentTabView);
			}
			// The index is fixed here; frames inserted before this one later do not change what
			// its click reports.
			final int index = segmentTabViews.indexOf(segmentTabView);
			segmentTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handleNodeClick(nodeText, index, segmentTextView);
				}
			});
			return segmentTabView;
		}
	}

	private TextView createSegmentTextView(String nodeText,
			FrameLayout segmentTabView) {
		final TextView segmentTextView = new TextView(getContext());
		segmentTextView.setText(nodeText);
		// Pixel units, because the stored sizes are already converted.
		segmentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				textUnSelectedSize);
		segmentTextView.setTextColor(textUnSelectedColor);
		segmentTextView.setGravity(Gravity.CENTER);
		int height = segmentTabHeight <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT
				: segmentTabHeight;
		FrameLayout.LayoutParams segmentTextParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		segmentTextParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Index 0 is the text view; addTabNodeLayoutParams and setCurrentNode read it with
		// getChildAt(0).
		segmentTabView
				.addView(segmentTextView, 0, segmentTextParams);
		return segmentTextView;
	}

	private void createSegmentLabelView(FrameLayout segmentTabView) {
		TextView segmentLabelView = new TextView(getContext());
		// Label size is in sp, unlike the tab text sizes, which are in pixels.
		segmentLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);
		segmentLabelView.setTextColor(labelTextColor);
		// Read when the frame is built, so setSegmentLabelBgResId must come before the tabs are
		// added.
		segmentLabelView.setBackgroundResource(labelBackgroundResId);
		segmentLabelView.setGravity(Gravity.CENTER);
		// Stays hidden until showLabelView is called for this tab.
		segmentLabelView.setVisibility(View.GONE);

		FrameLayout.LayoutParams segmentLabelParams = new FrameLayout.LayoutParams(
				dp2px(15), dp2px(15));
		segmentLabelParams.gravity = labelGravity;
		segmentTabView.addView(segmentLabelView, 1,
				segmentLabelParams);
	}

	/**
	 * Create tab view.
	 */
	public void create() {
		if (segmentTexts == null || segmentTexts.isEmpty()) {
			return;
		}
		int nodeTextLength = segmentTexts.size();

		for (int location = 0; location < nodeTextLength; location++) {
			FrameLayout segmentTabView = null;
			// A frame already built at this index, by addSegmentTab or an earlier create(), is
			// reused.
			if (location >= 0 && location < segmentTabViews.size()) {
				segmentTabView = segmentTabViews.get(location);
			}

			if (segmentTabView == null) {
				String nodeText = segmentTexts.get(location);
				// Builds a frame for a text that came only from setSegmentTexts.
				segmentTabView = addSegmentTab(false, location, nodeText);
			}
			if (segmentTabView != null) {
				addTabNodeLayoutParams(location, segmentTabView);
			}
		}
		// Only restyles the texts; the indicator stays where it is until scrollSegmentTab runs.
		setCurrentNode(initialPosition);
	}

	/**
	 * Handle node click.
	 *
	 * @param nodeText
	 *            the node text
	 * @param index
	 *            the index
	 * @param nodeTextView
	 *            the node text view
	 */
	private void handleNodeClick(String nodeText, int index,
			TextView nodeTextView) {
		// The listener is told first, before the selection moves.
		if (nodeClickListener != null) {
			nodeClickListener.onNodeClick(index, nodeText, nodeTextView);
		}

		if (viewPager != null) {
			// With a pager, selection reaches this view through its onPageScrolled and
			// onPageSelected callbacks.
			viewPager.setCurrentItem(index, isSmoothScroll);
		} else {
			// Without a pager, the restyle and the indicator move are applied directly.
			setCurrentNode(index);
			this.scrollSegmentTab(index);
		}

	}

	private void addTabNodeLayoutParams(int location, FrameLayout segmentTabView) {
		TextView segmentTextView = (TextView) segmentTabView.getChildAt(0);
		if (segmentTextView != null) {
			// Zero width with weight 1 splits the row equally, e.g. 300 pixels over 3 tabs gives
			// 100 each.
			LinearLayout.LayoutParams params = new LayoutParams(0,
					LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			// A single tab counts as first and gets only the left background.
			if (location == 0) {
				// 第一个
				segmentTextView.setBackgroundResource(segmentLeftBackground);
				params.setMargins(0, 0, 0, 0);
			} else {
				int lastNodeIndex = segmentTexts.size() - 1;
				if (location == lastNodeIndex) {
					// 最后一个
					segmentTextView.setBackgroundResource(segmentRightBackground);
					// A negative left margin of borderWidth pulls each tab over the previous one,
					// e.g. 1dp at density 2 gives -2 pixels, so adjacent borders overlap.
					params.setMargins(-dp2px(borderWidth), 0, 0, 0);
				} else {
					segmentTextView.setBackgroundResource(segmentCenterBackground);
					params.setMargins(-dp2px(borderWidth), 0, 0, 0);
				}
			}
			// A tab already added by an earlier create() is moved, not added twice.
			removeView(segmentTabView);
			// The frame is appended, so tabs end up in the order create() visits them.
			addView(segmentTabView, params);
		}
	}

	/**
	 * 设置当前节点
	 *
	 * @param position
	 *            当前选中的位置
	 */
	public void setCurrentNode(int position) {
		// Nothing happens before any tab frame exists.
		if (segmentTabViews == null || segmentTabViews.isEmpty()) {
			return;
		}
		int length = segmentTabViews.size();
		for (int i = 0; i < length; i++) {
			FrameLayout segmentTabView = segmentTabViews.get(i);
			if (segmentTabView == null) {
				continue;
			}
			TextView segmentTextView = (TextView) segmentTabView.getChildAt(0);
			if (segmentTextView == null) {
				continue;
			}
			// A position outside the list leaves every tab unselected.
			if (i == position) {
				segmentTextView.setTextColor(textSelectedColor);
				segmentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSelectedSize);
				// The selected state passes to the frame's children, so state-list backgrounds on
				// the text view can follow it.
				segmentTabView.setSelected(true);
			} else {
				segmentTextView.setTextColor(textUnSelectedColor);
				segmentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textUnSelectedSize);
				segmentTabView.setSelected(false);
			}
		}
	}

	/**
	 * 隐藏某个index的labelView
	 *
	 * @param index
	 *            the index
	 */
	public void hideLabelView(int index) {
		// Out-of-range indexes are ignored.
		if (index < 0 || index >= segmentTabViews.size()) {
			return;
		}
		FrameLayout segmentView = segmentTabViews.get(index);
		if (segmentView == null) {
			return;
		}
		TextView labelView = (TextView) segmentView.getChildAt(1);
		if (labelView != null) {
			labelView.setText("");
			labelView.setVisibility(View.GONE);
		}
	}

	/**
	 * 对某个index添加labelView
	 *
	 * @param index
	 *            the index
	 * @param labelText
	 *            the label text
	 */
	public void showLabelView(int index, String labelText) {
		// A null or empty label still becomes visible, just with empty text.
		if (TextUtils.isEmpty(labelText)) {
			labelText = "";
		}
		if (index < 0 || index >= segmentTabViews.size()) {
			return;
		}
		FrameLayout segmentView = segmentTabViews.get(index);
		if (segmentView == null) {
			return;
		}
		TextView labelView = (TextView) segmentView.getChildAt(1);
		if (labelView != null) {
			labelView.setText(labelText);
			labelView.setVisibility(View.VISIBLE);
		}
	}

	public void setSegmentHeight(int segmentHeight) {
		// Affects only tab text views built after this call.
		this.segmentTabHeight = dp2px(segmentHeight);
	}

	public void setSegmentLabelBgResId(int segmentLabelBgResId) {
		this.labelBackgroundResId = segmentLabelBgResId;
	}

	public void setNodeDrawableId(int nodeDrawableId) {
		// One drawable for every position, also recorded as the shared background.
		segmentBackground = nodeDrawableId;
		setNodeDrawableId(nodeDrawableId, nodeDrawableId, nodeDrawableId);
	}

	public void setNodeDrawableId(int leftNodeDrawableId, int rightNodeDrawabId) {
		// A middle id of 0 gives the middle tabs no background resource.
		setNodeDrawableId(leftNodeDrawableId, 0, rightNodeDrawabId);
	}

	public void setNodeDrawableId(int leftNodeDrawableId,
			int midNodeDrawableId, int rightNodeDrawabId) {
		setLeftNodeDrawableId(leftNodeDrawableId);
		setMidNodeDrawableId(midNodeDrawableId);
		setRightNodeDrawableId(rightNodeDrawabId);
	}

	public void setLeftNodeDrawableId(int leftNodeDrawableId) {
		segmentLeftBackground = leftNodeDrawableId;
	}

	public void setMidNodeDrawableId(int midNodeDrawableId) {
		segmentCenterBackground = midNodeDrawableId;
	}

	public void setRightNodeDrawableId(int rightNodeDrawableId) {
		segmentRightBackground = rightNodeDrawableId;
	}

	public void setTextColor(int textColor) {
		setTextSelectedColor(textColor);
		setTextUnSelectedColor(textColor);
	}

	public void setTextColor(int textSelectedColor, int textUnSelectedColor) {
		setTextSelectedColor(textSelectedColor);
		setTextUnSelectedColor(textUnSelectedColor);
	}

	public void setTextSelectedColor(int textSelectedColor) {
		this.textSelectedColor = textSelectedColor;
	}

	public void setTextUnSelectedColor(int textUnSelectedColor) {
		this.textUnSelectedColor = textUnSelectedColor;
	}

	public void setTextSize(float textSize) {
		setTextSelectedSize(textSize);
		setTextUnSelectedSize(textSize);
	}

	public void setTextSize(float textSelectedSize, float textUnSelectedSize) {
		setTextSelectedSize(textSelectedSize);
		setTextUnSelectedSize(textUnSelectedSize);
	}

	public void setTextSelectedSize(float textSelectedSize) {
		// The size is given in sp and stored in pixels, e.g. 16 at scaled density 3 gives 48.
		this.textSelectedSize = sp2px(textSelectedSize);
	}

	public void setTextUnSelectedSize(float textUnSelectedSize) {
		this.textUnSelectedSize = sp2px(textUnSelectedSize);
	}

	public void setBorderWidth(float borderWidth) {
		// Held in dp and converted when create() lays out the tabs.
		this.borderWidth = borderWidth;
	}

	public void setInitialPosition(int initialPosition) {
		// Read only by create().
		this.initialPosition = initialPosition;
	}

	/**
	 * Sets on node click listener.
	 *
	 * @param nodeClickListener
	 *            the node click listener
	 */
	public void setOnNodeClickListener(OnNodeClickListener nodeClickListener) {
		this.nodeClickListener = nodeClickListener;
	}

	public void setSmoothScroll(boolean smoothScroll) {
		this.isSmoothScroll = smoothScroll;
	}

	/**
	 * dip转像素
	 * 
	 * @param dipValue
	 *            float
	 * @return int
	 */
	public int dp2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel, e.g. 15dp at
		// density 1.5 is 22.5 and becomes 23.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * sp转像素
	 *
	 * @return int
	 */
	public int sp2px(float sp) {
		final float scale = getResources().getDisplayMetrics().scaledDensity;
		// Uses scaledDensity, so the result follows the user's font scale; same rounding as dp2px.
		return (int) (sp * scale + 0.5f);
	}
}
