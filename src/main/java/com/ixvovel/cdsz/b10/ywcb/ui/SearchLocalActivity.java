/*
 * Filters the shelf as the user types: every text change calls search with the trimmed text, which
 * asks BookDataManager.getSearchLocalContent for matches on the UI thread and gives them to the
 * adapter. searchList is the list on screen, so a tapped row opens searchList.get(position)
 * through ReadUtil.read. The empty hint shows only when text was typed and nothing matched.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookReadListAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ReadUtil;

import java.util.ArrayList;

/**
 * 书架搜索: 输入时按书名查找书架上的书, 点击阅读
 */
public class SearchLocalActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private BookReadListAdapter adapter;
	private ArrayList<Book> searchList = new ArrayList<Book>();
	private View empty_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchlocal_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		findViewById(R.id.left_btn).setOnClickListener(this);
		empty_tv = findViewById(R.id.empty_tv);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new BookReadListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		EditText search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
	}

	private void search(String text) {
		// Empty text gives an empty list without a query, so clearing the field clears the results
		// and hides the hint.
		searchList = text.length() == 0 ? new ArrayList<Book>()
				: BookDataManager.getSearchLocalContent(this, text);
		adapter.setDataSet(searchList);
		empty_tv.setVisibility(text.length() != 0 && searchList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes searchList, the same list last given to the adapter.
		ReadUtil.read(this, searchList.get(position), true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
