/*
 * Shows the child categories passed in "list" as a grid, and gives the adapter the one at
 * "position" as the current choice. Tapping a cell returns result 200 with the tapped index and
 * its category object and closes the page; the back button closes it with no result set.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookCatagoryTextAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.BookChildCategory;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;

import java.util.ArrayList;

/**
 * 子分类选择: 显示 list 中的子分类, 当前为 position; 选中后以 200 返回 position 和 category
 */
public class BookTextCatagoryActivity extends Activity implements View.OnClickListener {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booktextcatagory_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		((TextView) findViewById(R.id.tv_title)).setText("选择分类");
		findViewById(R.id.left_btn).setOnClickListener(this);

		final ArrayList<BookChildCategory> list = (ArrayList<BookChildCategory>) getIntent()
				.getSerializableExtra("list");
		// Defaults to 0 when the caller passes no position.
		int position = getIntent().getIntExtra("position", 0);
		GridView grid_leibie = (GridView) findViewById(R.id.grid_leibie);
		grid_leibie.setAdapter(new BookCatagoryTextAdapter(this, list, position));
		grid_leibie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
				Intent intent = new Intent();
				intent.putExtra("position", posi);
				// posi indexes list directly, so this relies on the adapter showing its cells in
				// the list's order.
				intent.putExtra("category", list.get(posi));
				setResult(200, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
