/*
 * Robolectric tests that start the older store screens directly and drive them against the server
 * set up by ServerRule. The screens covered are the store page, the column grid, the sub-category
 * and category-list screens, and search. Each test builds an activity and polls with waitFor until
 * the background replies have filled its adapters. It then reads row text through the adapter,
 * clicks rows, buttons and footers, and checks the intent that the click started. Tests that need
 * different data call ServerRule.seed before the activity is built. The static helpers share no
 * state.
 */
package com.ixvovel.cdsz.b10.ywcb.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.ServerRule;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.ui.BookCatagoryListActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookDetailActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookGridActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookStoreActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookSubCatagoryActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookTextCatagoryActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.SearchActivity;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10, J10: the older store screens, started directly, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldStoreScreensTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Drains the main looper before every check so that callbacks posted by background replies run
	 * on the test thread. It then sleeps 50 ms between checks and fails with "timed out" once 15
	 * seconds have passed. The first idle runs before the first check, so work that is already
	 * queued is seen without any sleep.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * A ListView's adapter also counts its header and footer views, so these are subtracted to
	 * count only data rows: a count of 11 with one header and one footer gives 9. A missing
	 * adapter counts as zero, which lets waitFor poll before the screen has set one.
	 */
	private static int rows(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		if (a == null)
			return 0;
		return list instanceof ListView ? a.getCount() - ((ListView) list).getHeaderViewsCount() - ((ListView) list).getFooterViewsCount() : a.getCount();
	}

	/**
	 * The position is an adapter position, headers included. A fresh row view is built with no
	 * convert view, and the TextView with the given id is read from it.
	 */
	private static String text(AdapterView<?> list, int position, int id) {
		View v = ((ListAdapter) list.getAdapter()).getView(position, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Pops the next activity started from the application and checks its target class. If nothing
	 * was started, the intent is null and the getComponent call throws instead of failing the
	 * assertion.
	 */
	private static Intent next(Class<?> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Walks from the view up through its View parents and returns false as soon as one of them is
	 * not VISIBLE. The walk stops at the first parent that is not a View.
	 */
	private static boolean shown(View v) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
			if (v.getVisibility() != View.VISIBLE)
				return false;
		return true;
	}

	/**
	 * Wraps the index-th main category from BookDataManager as the serializable "book" extra.
	 * Callers replace the Activity.class target with setClass.
	 */
	private static Intent category(int index) {
		BookMainCatagory main = BookDataManager.getCategoryMainList().get(index);
		return new Intent(RuntimeEnvironment.getApplication(), Activity.class).putExtra("book", main);
	}

	@Test
	public void bookStoreListsTheColumnsAndAHotWordFindsABook() throws Exception {
		BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		final ViewGroup page = (ViewGroup) store.findViewById(R.id.linelayout_add);
		final AdapterView<?> recommend = (AdapterView<?>) page.findViewById(R.id.recommend_grid);
		// The page must hold 15 child views and the recommend grid 6 books before the columns are
		// read.
		waitFor(() -> page.getChildCount() == 15 && rows(recommend) == 6);
		// the server's columns other than 重磅推荐/最新上架/有声读物, each with its books
		String titles = "";
		// Children 13 and 14 are the last two of the 15. Each one's grid must fill with 5 books
		// before its title is trusted.
		for (int i = 13; i < 15; i++) {
			final View column = page.getChildAt(i);
			titles += ((TextView) column.findViewById(R.id.tv_lanmu_title)).getText() + " ";
			waitFor(() -> rows((AdapterView<?>) column.findViewById(R.id.lanmu_grid)) == 5);
		}
		assertTrue(titles, titles.contains("名家经典") && titles.contains("人文社科"));
		// an audiobook is marked as one; the next book is not
		final AdapterView<?> audio = (AdapterView<?>) store.findViewById(R.id.audiobooks_grid);
		waitFor(() -> rows(audio) > 0);
		// Position 0 of the audiobook grid opens its detail screen with "有声读物" as the name extra.
		audio.performItemClick(null, 0, 0);
		assertEquals("有声读物", next(BookDetailActivity.class).getStringExtra("name"));
		// Position 1 of the recommend grid is book 1002. Its name extra is empty, so it is not
		// marked as an audiobook.
		recommend.performItemClick(null, 1, 1);
		Intent book = next(BookDetailActivity.class);
		assertEquals("1002", book.getStringExtra("id"));
		assertEquals("", book.getStringExtra("name"));

		// the search field opens the dialog at once; a hot word searches for books
		store.findViewById(R.id.bookstore_search).performClick();
		// Clicking the search field shows a dialog, and the newest dialog is taken as that one.
		Dialog search = ShadowDialog.getLatestDialog();
		final ListView hot = (ListView) search.findViewById(R.id.listView1);
		// The hot-word list must reach 8 rows and be visible up its whole parent chain.
		waitFor(() -> rows(hot) == 8);
		assertTrue(shown(hot));
		assertEquals("灯塔", text(hot, 0, R.id.textView1));
		// Tapping the first hot word runs a search whose results appear in the second list of the
		// same dialog.
		hot.performItemClick(null, 0, 0);
		final ListView found = (ListView) search.findViewById(R.id.listView2);
		waitFor(() -> rows(found) == 1);
		assertTrue(shown(found));
		// text and performItemClick take adapter positions, so the header count is added to reach
		// the first result.
		assertEquals("海边的灯塔", text(found, found.getHeaderViewsCount(), R.id.textView_name));
		found.performItemClick(null, found.getHeaderViewsCount(), 0);
		assertEquals("1002", next(BookDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void bookGridListsAColumnAndItsPopUpOpensACategory() throws Exception {
		// The grid screen gets the all_latest string resource as its "title" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookGridActivity.class)
				.putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.all_latest));
		final BookGridActivity grid = Robolectric.buildActivity(BookGridActivity.class, intent).setup().get();
		final AdapterView<?> books = (AdapterView<?>) grid.findViewById(R.id.gridView1);
		waitFor(() -> rows(books) == 8);
		books.performItemClick(null, 0, 0);
		assertTrue(next(BookDetailActivity.class).hasExtra("id"));

		View categories = grid.findViewById(R.id.right_btn);
		assertEquals(View.VISIBLE, categories.getVisibility());
		// A one-element array lets the lambda hand back the pop-up's list, since a lambda can only
		// capture effectively final locals.
		final ListView[] popup = new ListView[1];
		// Each polling round clicks the button again and re-reads the latest pop-up window. The
		// loop ends once that window's list shows all 4 categories.
		waitFor(() -> {
			categories.performClick();
			PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			popup[0] = (ListView) window.getContentView().findViewById(R.id.feilei_choice);
			return rows(popup[0]) == 4;
		});
		// Row 1 of the pop-up is 历史, and picking it passes a category whose code is "02".
		assertEquals("历史", text(popup[0], 1, R.id.textView1));
		popup[0].performItemClick(null, 1, 1);
		BookMainCatagory picked = (BookMainCatagory) next(BookSubCatagoryActivity.class).getSerializableExtra("book");
		assertEquals("02", picked.getmCatagory().mCatagoryCode);
	}

	@Test
	public void subCategoryScreenPicksAChildCategory() throws Exception {
		// 文学 gets two more books (散文): ten, in pages of nine
		ServerRule.seed(json -> json.getAsJsonArray("books").forEach(b -> {
			if (b.getAsJsonObject().get("cata").getAsString().equals("0402"))
				b.getAsJsonObject().addProperty("cata", "0102");
		}));
		Intent intent = category(0).setClass(RuntimeEnvironment.getApplication(), BookSubCatagoryActivity.class);
		BookSubCatagoryActivity sub = Robolectric.buildActivity(BookSubCatagoryActivity.class, intent).setup().get();
		final ListView list = (ListView) sub.findViewById(R.id.listView1);
		waitFor(() -> rows(list) == 9);
		assertEquals("文学", ((TextView) sub.findViewById(R.id.tv_title)).getText().toString());
		// a load-more that fails stops its footer's spinner, and the next one asks for the same page
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		final TextView hint = (TextView) ((ViewGroup) ((ViewGroup) footer).getChildAt(0)).getChildAt(1);
		// While the server is offline, the load-more request fails. The wait passes only when the
		// hint is back to the normal footer text.
		ServerRule.offline(() -> {
			footer.performClick();
			waitFor(() -> hint.getText().toString().equals(sub.getString(R.string.xlistview_footer_hint_normal)));
			return null;
		});
		// Back online, one more click must load the page that failed, which brings the list from 9
		// rows to 10.
		footer.performClick();
		waitFor(() -> rows(list) == 10);

		sub.findViewById(R.id.right_btn).performClick();
		// The right button starts the child-category picker, which is built from that same intent.
		Intent choose = next(BookTextCatagoryActivity.class);
		BookTextCatagoryActivity text = Robolectric.buildActivity(BookTextCatagoryActivity.class, choose).setup().get();
		AdapterView<?> children = (AdapterView<?>) text.findViewById(R.id.grid_leibie);
		assertEquals(4, rows(children));
		assertEquals("小说", text(children, 1, R.id.textView1));
		// Picking child 1 (小说) must finish the picker with result code 200.
		children.performItemClick(null, 1, 1);
		ShadowActivity chosen = shadowOf(text);
		assertTrue(text.isFinishing());
		assertEquals(200, chosen.getResultCode());

		// The picker's result is handed to the sub-category screen as the answer to the original
		// request intent.
		shadowOf(sub).receiveResult(choose, chosen.getResultCode(), chosen.getResultIntent());
		// before the child category's books come back: the old rows are gone, and another sort tab is picked
		StoreJobsTest.tapRow(list);
		sub.findViewById(R.id.rb_sales).performClick();
		final ListView sales = (ListView) sub.findViewById(R.id.listView2);
		// The default list and the sales list must each end with 小说's 4 books.
		waitFor(() -> rows(list) == 4 && rows(sales) == 4);
		assertEquals("小说", ((TextView) sub.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void categoryListShowsTheChildCategoriesAndSearchPages() throws Exception {
		// Appends " 编委会" to the authors of the first 23 books, so a search for that word matches
		// 23 books: one page of 20 and then 3 more.
		ServerRule.seed(json -> {
			for (int i = 0; i < 23; i++) {
				JsonObject b = json.getAsJsonArray("books").get(i).getAsJsonObject();
				b.addProperty("authors", b.get("authors").getAsString() + " 编委会");
			}
		});
		// Main category 1 is 历史. Its screen lists the child categories at once, without waiting
		// for a reply.
		Intent intent = category(1).setClass(RuntimeEnvironment.getApplication(), BookCatagoryListActivity.class);
		BookCatagoryListActivity screen = Robolectric.buildActivity(BookCatagoryListActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals("历史", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		// There are 3 child rows. Row 2 is 中国史, whose content text gives its count of 4 books.
		assertEquals(3, rows(list));
		assertEquals("中国史", text(list, 2, R.id.textView_name));
		assertEquals("共4本", text(list, 2, R.id.textView_content));
		list.performItemClick(null, 2, 0);
		// The row click starts a BookSubCatagoryActivity, which is built from that intent and must
		// show the 4 books of 中国史.
		BookSubCatagoryActivity books = Robolectric.buildActivity(BookSubCatagoryActivity.class, next(BookSubCatagoryActivity.class)).setup().get();
		final ListView child = (ListView) books.findViewById(R.id.listView1);
		waitFor(() -> rows(child) == 4);
		assertEquals("中国史", ((TextView) books.findViewById(R.id.tv_title)).getText().toString());

		// The right button on the category list opens the SearchActivity.
		screen.findViewById(R.id.right_btn).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next(SearchActivity.class)).setup().get();
		AutoCompleteTextView edit = (AutoCompleteTextView) search.findViewById(R.id.editText1);
		edit.setText("编委会");
		// The Enter key-down on the field submits the keyword.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		final ListView found = (ListView) search.findViewById(R.id.listView2);
		waitFor(() -> rows(found) == 20);
		// The last adapter position is the load-more row. After the second page brings the total
		// to 23, that row is no longer clickable.
		final View more = found.getAdapter().getView(found.getAdapter().getCount() - 1, null, found);
		more.performClick();
		waitFor(() -> !more.isClickable());
		assertEquals(23, rows(found));
	}
}
