package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down suggestions of an AutoCompleteTextView: the names of the source list that contain the
 * typed text, ignoring case. The source list may still be filling when filtering starts, so each
 * filtering pass reads the list as it is at that time.
 */
public class SeacherDropdowmAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	private int mLayout;
	private List<String> mSource;
	private List<String> mShown = new ArrayList<String>();
	private Filter mFilter;

	public SeacherDropdowmAdapter(Context context, int layout, List<String> list) {
		this.mContext = context;
		this.mLayout = layout;
		this.mSource = list;
	}

	@Override
	public int getCount() {
		return mShown.size();
	}

	@Override
	public Object getItem(int position) {
		return mShown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView1);
		textView.setText(mShown.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Runs on the filter thread: a copy keeps the pass apart from the list's owner.
					ArrayList<String> source = new ArrayList<String>(mSource);
					ArrayList<String> found = new ArrayList<String>();
					if (constraint != null && constraint.toString().trim().length() > 0) {
						String key = constraint.toString().trim().toLowerCase();
						for (String name : source) {
							if (name != null && name.toLowerCase().contains(key)) {
								found.add(name);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mShown = (List<String>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
