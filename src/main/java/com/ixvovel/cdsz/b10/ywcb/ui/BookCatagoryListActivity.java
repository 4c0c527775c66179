/*
 * Shows the subcategories of one main book category, passed in as a serialized BookMainCatagory
 * under the "book" extra. The category's code picks its subcategory list out of that object's map,
 * and the category name becomes the title. Tapping a subcategory opens BookSubCatagoryActivity
 * with its code and name. The list is static, so refresh and load-more are both disabled.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookSubCatagoryListAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookChildCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.mouee.common.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class BookCatagoryListActivity extends Activity implements
		View.OnClickListener {

	private XListView listView;

	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booklist_layout);

		// Must run before the extras are read, because filling in the title and the list uses
		// tv_title and listView.
		initView();

		Intent intent = getIntent();
		BookMainCatagory bookCategory = (BookMainCatagory) intent
				.getSerializableExtra("book");
		// Without the extra, or without a main category inside it, the screen keeps the layout's
		// title and an empty list.
		if (bookCategory != null) {

			BookCategory catagory = bookCategory.getmCatagory();
			if (catagory != null) {
				HashMap<String, ArrayList<BookChildCategory>> map = bookCategory
						.getMap();

				String catagoryCode = catagory.mCatagoryCode;
				// Subcategories are keyed by the main category's code; a missing key gives null,
				// and then no adapter is set.
				final ArrayList<BookChildCategory> list = map.get(catagoryCode);

				String catagoryName = catagory.mCatagoryName;
				// An empty or null name keeps whatever title the layout provides.
				if (!StringUtils.isEmpty(catagoryName)) {
					tv_title.setText(catagoryName);
				}
				if (list != null && list.size() != 0) {
					listView.setAdapter(new BookSubCatagoryListAdapter(this,
							list));
					// The listener is attached only when there is a list, and it uses that same
					// list, so positions line up with the adapter's rows.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long itemId) {
							// position 0 is the list header
							BookChildCategory childCategory = list.get(position - 1);
							if (childCategory != null) {
								// The child category's code is sent as "id" along with its display
								// name.
								String id = childCategory.mChildCatagoryCode;
								String name = childCategory.mChildCatagoryName;
								Intent intent = new Intent(
										BookCatagoryListActivity.this,
										BookSubCatagoryActivity.class);
								intent.putExtra("id", id);
								intent.putExtra("name", name);
								startActivity(intent);
							}
						}
					});
				}

			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// 如果需要统计每个Activity的页面访问，需要在所有页面的onResume中补上下面这个方法（始）
		MobclickAgent.onResume(this);
		// 如果需要统计每个Activity的页面访问, 需要在所有页面的onResume中补上下面这个方法（末）
	}

	@Override
	public void onPause() {
		super.onPause();
		// 如果需要统计每个Activity的页面访问，需要在所有页面的onPause中补上下面这个方法（始）
		MobclickAgent.onPause(this);
		// 如果需要统计每个Activity的页面访问, 需要在所有页面的onPause中补上下面这个方法（末）
	}

	private void initData(final BookMainCatagory bookCategory) {
		AsyncTask<String, String, ArrayList<BookMainCatagory>> loadData = new AsyncTask<String, String, ArrayList<BookMainCatagory>>() {

			@Override
			protected ArrayList<BookMainCatagory> doInBackground(String... params) {
				return BookDataManager
						.getCategoryMainList();
			}

			@Override
			protected void onPostExecute(ArrayList<BookMainCatagory> result) {
				super.onPostExecute(result);
				if (result != null) {
					int size = result.size();

				}
			}

		};
		loadData.execute("");
	}

	/**
	 * Pull refresh and load-more are both off because every row comes from the intent and nothing
	 * is fetched.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listView1);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
