/*
 * Shows tag views built by a TagAdapter and turns taps on them into selection changes on that
 * adapter. The selection lives in the adapter alone: the layout reads isSelected when it builds
 * views and when it counts, and keeps no selected state of its own.
 */
package com.ixvovel.cdsz.b10.ywcb.customview.tags;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.ixvovel.cdsz.b10.ywcb.R;

/**
 * 标签流式布局：每项由TagAdapter.getView按其选中状态生成；点击一项先通知OnTagClickListener，
 * 监听器未返回true时按适配器的选择模式选中该项（单选换选，多选切换，多选最多max_select项）。
 * 数据或选中状态一变就重建全部标签。
 */
public class TagFlowLayout<T> extends FlowLayout {

	public interface OnTagClickListener<T> {
		/** 返回true表示已自行处理，不再改变选中状态 */
		boolean onTagClick(View view, int position, T entity);
	}

	private TagAdapter<T> adapter;
	private OnTagClickListener<T> onTagClickListener;
	/**
	 * When false, taps reach only the listener and never change the selection.
	 */
	private boolean autoSelectEffect;
	/**
	 * Cap on selected tags in multi-select mode; zero or below, including the attribute default
	 * -1, means no cap.
	 */
	private int maxSelect;

	public TagFlowLayout(Context context) {
		this(context, null);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
		autoSelectEffect = a.getBoolean(R.styleable.TagFlowLayout_auto_select_effect, true);
		maxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
		a.recycle();
	}

	public void setOnTagClickListener(OnTagClickListener<T> onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	public void setAdapter(TagAdapter<T> adapter) {
		this.adapter = adapter;
		// The adapter must be non-null, since it is used at once here and in the rebuild below.
		adapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
			@Override
			public void onChanged() {
				freshenTags();
			}
		});
		freshenTags();
	}

	private void freshenTags() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy, so that each click listener keeps its own index.
			final int position = i;
			boolean selected = adapter.isSelected(i);
			View tag = adapter.getView(this, i, selected, adapter.getItem(i));
			tag.setSelected(selected);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagTapped(v, position);
				}
			});
			addView(tag);
		}
	}

	private void onTagTapped(View view, int position) {
		if (onTagClickListener != null && onTagClickListener.onTagClick(view, position, adapter.getItem(position))) {
			return;
		}
		if (!autoSelectEffect) {
			return;
		}
		// Example with maxSelect 3 and three tags selected: tapping a fourth, unselected tag
		// changes nothing, while tapping a selected one unselects it.
		if (adapter.getSelectMode() == TagAdapter.MODE_SINGLE_SELECT) {
			adapter.setSelected(position);
		} else if (adapter.isSelected(position)) {
			adapter.setUnSelected(position);
		} else if (maxSelect <= 0 || selectedCount() < maxSelect) {
			adapter.setSelected(position);
		}
	}

	private int selectedCount() {
		int count = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.isSelected(i)) {
				count++;
			}
		}
		return count;
	}
}
