/*
 * Adapter for a fixed five-row list. Each row is inflated from item_lock_layout, labeled from
 * lockTimes, and given a checkbox whose change listener does nothing.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;

public class LockAdapter extends BaseAdapter {

	private Context mContext;

	private final String[] lockTimes = { "1分钟", "5分钟", "10分钟", "15分钟", "永不"};

	public LockAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Hard-coded to match lockTimes' five entries, so positions 0 to 4 index it safely.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and has no parent attachment.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_lock_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.textView1);
		CheckBox checkBox=(CheckBox) view.findViewById(R.id.imageView1);
		tv.setText(lockTimes[position]);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});

		return view;
	}

}
