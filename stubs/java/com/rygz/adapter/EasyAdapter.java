// Stand-in for the adapter library (com.rygz.adapter): a list adapter built from holders, with item clicks and selection.
package com.rygz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows a data set through holders that a HolderCreator makes, one per recycled view. Positions given to
 * the listeners are data-set positions (header rows of a ListView are left out). Select mode 0 keeps one
 * selected item, any other mode lets a tap toggle each item.
 */
public class EasyAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/** The selected positions; setSelected changes them without telling the OnItemSelectedListener. */
	public final DataItemSelector dataItemSelector = new DataItemSelector();

	private final Context context;
	private final HolderCreator<T> creator;
	private List<T> dataSet = new ArrayList<T>();
	private int layoutCount = 1;
	private int selectMode;
	/** A long press selects the item. */
	private boolean longClickSelectable;
	/** A tap selects the item. */
	private boolean newSelectable;
	private AbsListView adapterView;
	private OnItemClickListener<T> itemClickListener;
	private OnItemSelectedListener<T> itemSelectedListener;

	public EasyAdapter(Context context, HolderCreator<T> creator) {
		this.context = context;
		this.creator = creator;
	}

	/** The number of view types the creator returns. */
	public void setLayoutCount(int count) {
		layoutCount = count;
	}

	public void setSelectMode(int mode) {
		selectMode = mode;
	}

	public void setLongClickSelectable(boolean selectable) {
		longClickSelectable = selectable;
	}

	public void setNewSelectable(boolean selectable) {
		newSelectable = selectable;
	}

	/** Becomes the view's adapter and handles its item clicks and long presses. */
	public void setAdapterView(AbsListView view) {
		adapterView = view;
		view.setAdapter(this);
		view.setOnItemClickListener(this);
		view.setOnItemLongClickListener(this);
	}

	public void setOnItemClickListener(OnItemClickListener<T> listener) {
		itemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
		itemSelectedListener = listener;
	}

	/** Shows this list (kept, not copied) and clears the selection. */
	public void setDataSet(List<T> data) {
		dataSet = data;
		dataItemSelector.selected.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public T getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return layoutCount;
	}

	@Override
	public int getItemViewType(int position) {
		return creator.bindLayoutType(position, getItem(position));
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		SuperViewHolder<T> holder;
		if (convertView == null) {
			holder = creator.create(getItemViewType(position));
			convertView = LayoutInflater.from(context).inflate(holder.bindLayoutId(), parent, false);
			holder.onInitialledView(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (SuperViewHolder<T>) convertView.getTag();
		}
		holder.onBindingData(position, dataItemSelector.isSelected(position), getItem(position));
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = toDataPosition(position);
		if (index < 0)
			return;
		if (newSelectable)
			userSelect(index, view);
		if (itemClickListener != null)
			itemClickListener.onItemClick(index, getItem(index));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int index = toDataPosition(position);
		if (index < 0 || !longClickSelectable)
			return false;
		userSelect(index, view);
		return true;
	}

	/** The data-set position of a row of the view, or -1 for a header or footer row. */
	private int toDataPosition(int position) {
		int index = position - (adapterView instanceof ListView ? ((ListView) adapterView).getHeaderViewsCount() : 0);
		return index >= 0 && index < getCount() ? index : -1;
	}

	private void userSelect(int index, View view) {
		boolean wasSelected = dataItemSelector.isSelected(index);
		if (selectMode == 0 && wasSelected)
			return;
		dataItemSelector.set(index, !wasSelected);
		if (itemSelectedListener != null)
			itemSelectedListener.onItemSelected(index, !wasSelected, view);
	}

	public class DataItemSelector {
		private final Set<Integer> selected = new HashSet<Integer>();

		/** Selects the item (in select mode 0, only it) and redraws. */
		public void setSelected(int position) {
			set(position, true);
		}

		boolean isSelected(int position) {
			return selected.contains(position);
		}

		void set(int position, boolean on) {
			if (on && selectMode == 0)
				selected.clear();
			if (on)
				selected.add(position);
			else
				selected.remove(position);
			notifyDataSetChanged();
		}
	}
}
