package com.ixvovel.cdsz.b10.ywcb.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.customview.tags.FlowLayout;
import com.ixvovel.cdsz.b10.ywcb.customview.tags.TagAdapter;
import com.ixvovel.cdsz.b10.ywcb.customview.tags.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the list screens rest on: XListView's load-more and TagFlowLayout's selection on tap. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	@Test
	public void xListViewAsksItsListenerForMoreOncePerLoad() {
		Context context = RuntimeEnvironment.getApplication();
		XListView listView = new XListView(context);
		final int[] loads = {0};
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads[0]++;
			}
		});
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		assertEquals(1, listView.getHeaderViewsCount());
		ListAdapter adapter = listView.getAdapter();
		View footer = adapter.getView(adapter.getCount() - 1, null, listView);

		footer.performClick();
		assertEquals("load-more is off until the screen turns it on", 0, loads[0]);
		listView.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick();
		assertEquals("a second tap while loading asks nothing", 1, loads[0]);
		listView.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads[0]);
	}

	@Test
	public void tagFlowLayoutSelectsTheTappedTag() {
		final Context context = RuntimeEnvironment.getApplication();
		TagFlowLayout<String> layout = new TagFlowLayout<String>(context);
		TagAdapter<String> adapter = new TagAdapter<String>(context) {
			@Override
			public View getView(FlowLayout parent, int position, boolean isSelect, String item) {
				TextView view = new TextView(context);
				view.setText(isSelect ? "[" + item + "]" : item);
				return view;
			}
		};
		final List<String> taps = new ArrayList<String>();
		layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener<String>() {
			@Override
			public boolean onTagClick(View view, int position, String entity) {
				taps.add(position + ":" + entity);
				return false;
			}
		});
		layout.setAdapter(adapter);
		adapter.setDataSets(Arrays.asList("全部", "小说", "历史"));
		adapter.setSelected(0);
		assertEquals(3, layout.getChildCount());

		layout.getChildAt(2).performClick();
		assertEquals(Arrays.asList("2:历史"), taps);
		assertTrue(adapter.isSelected(2));
		assertFalse(adapter.isSelected(0));
		assertEquals("[历史]", ((TextView) layout.getChildAt(2)).getText().toString());
		assertEquals("全部", ((TextView) layout.getChildAt(0)).getText().toString());
	}
}
