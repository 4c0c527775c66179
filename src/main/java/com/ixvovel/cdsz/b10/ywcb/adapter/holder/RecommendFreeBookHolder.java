/*
 * Binds a column model to a home-screen row that lists its books through SingleFreeAdapter, shows
 * the column name as the title and opens the all-free-books screen from the right image.
 * onBindingData wires the adapter and both click paths each time it runs. An item click looks up
 * the tapped book in the same list the adapter was built from and hands it, with the column name,
 * to RecommendFragment.clickBookIntent.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter.holder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.SingleFreeAdapter;
import com.ixvovel.cdsz.b10.ywcb.base.Logdog;
import com.ixvovel.cdsz.b10.ywcb.base.ViewHelper;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;
import com.ixvovel.cdsz.b10.ywcb.fragment.RecommendFragment;
import com.ixvovel.cdsz.b10.ywcb.ui.AllFreeBooksActivity;
import com.rygz.injectlibrary.annotation.InjectView;

/**
 * 首页-免费商品列表Holder
 */
public class RecommendFreeBookHolder extends InjectHolder<ColumnModel> implements View.OnClickListener {

	@InjectView(R.id.listView)
	ListView listView;
	
	@InjectView(R.id.titleView)
	TextView titleView;
	
	@InjectView(R.id.leftImageView)
	ImageView leftImageView;
	
	@InjectView(R.id.rightImageView)
	ImageView rightImageView;
	
	@Override
	public int bindLayoutId() {
		return R.layout.list_item_recommend_free_book;
	}

	@Override
	public void onBindingData(int position, boolean isSelected, final ColumnModel data) {
		// A missing model or an empty book list returns early and leaves the row's views as they
		// were, including any adapter and listeners from an earlier binding.
		if (data == null || data.books == null || data.books.isEmpty()) {
			return;
		}
		
		/** 更多 */
		rightImageView.setOnClickListener(this);
		
		/** 标题 */
		ViewHelper.setText(titleView, data.colname);
		
		/** 单品免费列表 */
		listView.setAdapter(new SingleFreeAdapter(getContext(), data.books));
		listView.setSelector(R.color.transparent);
		
		/** 点击监听器 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					
					// The click position indexes data.books directly, so it relies on the adapter
					// showing the books in list order with no extra rows; any exception here is
					// only logged.
					Book book = data.books.get(position);
					if (book != null) {
						
						/** 统一处理点击事件 */
						RecommendFragment.clickBookIntent(getContext(), book, data.colname);
					}
				} catch (Exception e) {
					Logdog.e("RecommendFreeBookHolder", e);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			getContext().startActivity(new Intent(getContext(), AllFreeBooksActivity.class));
		} catch (Exception e) {
			Logdog.e("RecommendFreeBookHolder", e);
		}
	}

	
}
