/*
 * Robolectric tests of the store tab as MainActivity opens it, and of the list screens its pages
 * lead to: recommend, ranking, category, subject, search, QR scan and the "more" lists. Most tests
 * first seed ServerRule's data, then take the NewBookStoreActivity from the tab host and find each
 * page's view through the fragment manager. They poll with waitFor until the replies fill the
 * lists. Then they tap rows, footers or tabs and check the next started intent, a toast, or the
 * row counts. Helpers are static; tapRow and pull are package-visible, and OldStoreScreensTest
 * calls tapRow.
 */
package com.ixvovel.cdsz.b10.ywcb.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.ServerRule;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;
import com.ixvovel.cdsz.b10.ywcb.camera.CameraManager;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.fragment.ActiveFragment;
import com.ixvovel.cdsz.b10.ywcb.fragment.CategoryFragment;
import com.ixvovel.cdsz.b10.ywcb.fragment.RankingFragment;
import com.ixvovel.cdsz.b10.ywcb.fragment.RecommendFragment;
import com.ixvovel.cdsz.b10.ywcb.fragment.ThemeFragment;
import com.ixvovel.cdsz.b10.ywcb.ui.AllFreeBooksActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookDetailActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookSubjectListActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.MainActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.MipcaActivityCapture;
import com.ixvovel.cdsz.b10.ywcb.ui.MoreBookActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.MoreCategoryBookActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.NewBookStoreActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.NewSubCatagoryActivity;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the store tab and the list screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Drains the main looper, then checks every 50 ms. It fails with "timed out" after 15 seconds.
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

	/** The store tab as the app opens it: MainActivity's first tab. */
	private static NewBookStoreActivity store() {
		// setup() runs the host through create, start and resume. The local activity manager's
		// current activity is then the first tab's activity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return (NewBookStoreActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Searches only the activity's top-level fragments and returns the first one of the given
	 * type. Child fragments are not searched, and the failure message is the type's simple name.
	 */
	private static View page(FragmentActivity a, Class<? extends Fragment> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f.getView();
		throw new AssertionError(type.getSimpleName());
	}

	/**
	 * Counts data rows only: the adapter's count minus the header and footer views. A missing
	 * adapter counts as zero.
	 */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Returns null when no activity has been started since the last call.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * A down event and then an up event 50 ms later, both at (20, 20), sent through
	 * dispatchTouchEvent so the view's children receive them as a tap.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	/**
	 * Builds a fresh view for the last adapter position, which callers use as the list's load-more
	 * row.
	 */
	private static View footer(ListView list) {
		ListAdapter a = list.getAdapter();
		return a.getView(a.getCount() - 1, null, list);
	}

	/** Taps the list's "load more" row. */
	private static void loadMore(ListView list) {
		footer(list).performClick();
	}

	/** Lays the list out (its rows on screen), then drags it down from a row past its header and lets go: a refresh. */
	static void pull(ListView list) {
		// Selecting row 0 and laying the list out at 480 by 800 puts its rows on screen before the
		// touch. The drag then goes from y = 300 down to y = 900, a 600 px pull, and the list is
		// released there.
		list.setSelection(0);
		list.requestLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		// The events go straight to the list's onTouchEvent, so no parent can intercept them.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 900, 0));
	}

	/** A touch on a row of the list as it is on screen (a tap lays the list's rows out again). */
	static void tapRow(ListView list) {
		// A down and an up at (20, 150) go straight to onTouchEvent. Unlike pull, this does no
		// layout first.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 150, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 150, 0));
	}

	/** Waits until the screen's loading dialog has closed (its request came back). */
	private static void settled() throws InterruptedException {
		// Polls the static LoadingDialog.dialog, so it waits on whichever loading dialog was shown
		// last.
		waitFor(() -> !LoadingDialog.dialog.isShowing());
	}

	/**
	 * The row is a data-row index; the header count is added to turn it into an adapter position.
	 */
	private static String name(ListView list, int row) {
		View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(R.id.textView_name)).getText().toString();
	}

	/**
	 * Checks the intent's target class before building the activity through setup().
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Consumes the next started intent and checks that it opens the detail screen for the given
	 * id.
	 */
	private static void assertOpensBook(String id) {
		Intent intent = next();
		assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("id"));
	}

	/** The recommend page's row (bound by its holder) holding the column or advert slot. */
	private static View row(ListView list, int colid) {
		// Scans only the data rows, comparing each ColumnModel's colid. The matching row is built
		// fresh through the adapter, which binds it through its holder.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			if (((ColumnModel) list.getAdapter().getItem(i)).colid == colid)
				return list.getAdapter().getView(i, null, list);
		throw new AssertionError(colid);
	}

	/**
	 * Waits until the recommend page's list holds the expected number of data rows.
	 */
	private static ListView recommendList(NewBookStoreActivity store, int count) throws InterruptedException {
		final ListView list = (ListView) page(store, RecommendFragment.class).findViewById(R.id.listView);
		waitFor(() -> rows(list) == count);
		return list;
	}

	@Test
	public void recommendPageListsTheColumnsAndOpensBooksAndAds() throws Exception {
		// a column of a high id
		ServerRule.seed(json -> {
			// Adds a column with colId 2000 under parent 61. Book 3 gets col 2000, so the new
			// column has one book.
			json.getAsJsonArray("columns").add(JsonParser.parseString("{id:8,colId:2000,parent:61,name:'新书速递'}"));
			json.getAsJsonArray("books").get(3).getAsJsonObject().getAsJsonArray("cols").add(2000);
		});
		NewBookStoreActivity store = store();
		// The seeded column brings the list to 11 rows.
		ListView list = recommendList(store, 11);
		List<String> names = new ArrayList<>();
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			ColumnModel m = (ColumnModel) list.getAdapter().getItem(i + list.getHeaderViewsCount());
			order.add(m.colid);
			// Only rows of viewType 2 contribute a column name, while every row's colid goes into
			// the order.
			if (m.viewType == 2)
				names.add(m.colname);
		}
		assertTrue(names.toString(), names.containsAll(List.of("今日限免", "特价专区", "重磅推荐", "最新上架", "名家经典", "人文社科", "有声读物")));
		// top ads, free today, 重磅推荐, centre ads, the other columns by id, bottom ads
		assertEquals(List.of(1121, 60, 62, 1122, 63, 64, 65, 66, 110, 2000, 1123), order);
		((AdapterView<?>) row(list, 62).findViewById(R.id.gridView)).performItemClick(null, 1, 1);
		// Item 1 of column 62's grid opens book 1002.
		assertOpensBook("1002");
		// A tap on the top advert pager of slot 1121 opens book 1017.
		tap(row(list, 1121).findViewById(R.id.viewPager));
		assertOpensBook("1017");
	}

	@Test
	public void rankingPagesUntilTheEnd() throws Exception {
		NewBookStoreActivity store = store();
		// Each ranking page is indexed by the last character of its fragment tag: a tag ending in
		// "3" gives '3' - '0' = 3, which is the free ranking.
		ListView[] lists = new ListView[4];
		for (Fragment f : store.getSupportFragmentManager().getFragments())
			if (f instanceof RankingFragment)
				for (Fragment page : f.getChildFragmentManager().getFragments())
					lists[page.getTag().charAt(page.getTag().length() - 1) - '0'] = (ListView) page.getView().findViewById(R.id.listView);
		final ListView sales = lists[0], free = lists[3];
		// The first page of the sales ranking holds 15 books, and the free ranking holds 12.
		waitFor(() -> rows(sales) == 15 && rows(free) == 12);
		assertEquals("机器如何思考", name(sales, 0));
		// The second page brings sales to 27 rows, and data row 26, the last, opens book 1007.
		loadMore(sales);
		waitFor(() -> rows(sales) == 27);
		sales.performItemClick(null, sales.getHeaderViewsCount() + 26, 0);
		assertOpensBook("1007");
		// the third page is empty
		loadMore(sales);
		// An empty third page only shows this toast and leaves the 27 rows in place.
		waitFor(() -> "就这些啦...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(27, rows(sales));

		// made again (as after a rotation), each ranking page keeps its ranking
		NewBookStoreActivity again = Robolectric.buildActivity(NewBookStoreActivity.class).setup().recreate().get();
		for (Fragment f : again.getSupportFragmentManager().getFragments())
			if (f instanceof RankingFragment)
				for (Fragment page : f.getChildFragmentManager().getFragments())
					if (page.getTag().endsWith("3"))
						lists[3] = (ListView) page.getView().findViewById(R.id.listView);
		final ListView freeAgain = lists[3];
		waitFor(() -> rows(freeAgain) == 12);
	}

	@Test
	public void topTabsSwitchPagesAndMarkTheSelectedOne() {
		NewBookStoreActivity store = store();
		ViewGroup tabs = (ViewGroup) store.findViewById(R.id.topTabView);
		// The tab bar has 5 tabs, and each tab's label is the first child of its group.
		assertEquals(5, tabs.getChildCount());
		TextView second = (TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0);
		TextView first = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
		assertEquals("排行", second.getText().toString());
		// Clicking the second label moves the pager to item 1, turns that label colRed and turns
		// the first label back to contentTextColor.
		second.performClick();
		assertEquals(1, ((ViewPager) store.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(store.getResources().getColor(R.color.colRed), second.getCurrentTextColor());
		assertEquals(store.getResources().getColor(R.color.contentTextColor), first.getCurrentTextColor());
	}

	@Test
	public void categoryOpensItsBooksAndSortTabsReorder() throws Exception {
		// Adds a fourth child, 戏剧, with no books to 文学. It also adds a fifth main category, 艺术,
		// and moves book 23 into its child 0501.
		ServerRule.seed(json -> {
			JsonArray categories = json.getAsJsonArray("categories");
			// 文学 gets a child category without books; a fifth category holds one book (1024)
			categories.get(0).getAsJsonObject().getAsJsonArray("children")
					.add(JsonParser.parseString("{code:'0104',name:'戏剧',catCode:'I23',des:'剧本'}"));
			categories.add(JsonParser.parseString("{code:'05',name:'艺术',children:[{code:'0501',name:'音乐',catCode:'J6',des:'乐理'}]}"));
			json.getAsJsonArray("books").get(23).getAsJsonObject().addProperty("cata", "0501");
		});
		NewBookStoreActivity store = store();
		final GridView grid = (GridView) page(store, CategoryFragment.class).findViewById(R.id.gridView);
		// The grid must show all 5 main categories, including the seeded one.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
		// Grid position 0 is 文学, and tapping it starts a NewSubCatagoryActivity.
		grid.performItemClick(null, 0, 0);
		NewSubCatagoryActivity sub = open(NewSubCatagoryActivity.class, next());
		final ListView list = (ListView) sub.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 8);
		assertEquals("山间晨雾", name(list, 0));
		// Adapter position 1 is the row holding the sort tabs and the child-category tags.
		ViewGroup sortTabs = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.tabView);
		sortTabs.getChildAt(1).performClick();
		// The second sort tab puts 海边的灯塔 first while keeping the same 8 books.
		waitFor(() -> "海边的灯塔".equals(name(list, 0)));
		assertEquals(8, rows(list));
		assertTrue(sortTabs.getChildAt(1).isSelected());
		assertFalse(sortTabs.getChildAt(0).isSelected());
		// a child category without books: its (empty) list replaces the books shown
		((ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.subTagView)).getChildAt(4).performClick();
		// Waits for the reply to child tag 4. The list must then be empty, with its empty view
		// shown.
		settled();
		assertEquals(0, rows(list));
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
	}

	@Test
	public void subjectOpensItsBooks() throws Exception {
		// Adds subject 206 with seq 4 and no books.
		ServerRule.seed(json -> json.getAsJsonArray("subjects")
				.add(JsonParser.parseString("{id:'206',type:1,seq:4,name:'空书单',des:'空书单',books:[]}")));
		NewBookStoreActivity store = store();
		final ListView themes = (ListView) page(store, ThemeFragment.class).findViewById(R.id.listView);
		final ListView activities = (ListView) page(store, ActiveFragment.class).findViewById(R.id.listView);
		// The theme page must show 4 subjects and the activity page 2.
		waitFor(() -> rows(themes) == 4 && rows(activities) == 2);
		// The first theme row is 春日书单, which has 5 books.
		themes.performItemClick(null, themes.getHeaderViewsCount(), 0);
		BookSubjectListActivity subject = open(BookSubjectListActivity.class, next());
		assertEquals("春日书单", ((TextView) subject.findViewById(R.id.tv_title)).getText().toString());
		final ListView list = (ListView) subject.findViewById(R.id.listView1);
		waitFor(() -> rows(list) == 5);
		assertEquals("山间晨雾", name(list, 0));
		// a refresh (its list emptied until the reply)
		pull(list);
		// pull clears the rows at once, before the refreshed reply refills them with 5.
		assertEquals(0, rows(list));
		waitFor(() -> rows(list) == 5);
		// a subject without books closes its loading dialog
		themes.performItemClick(null, themes.getHeaderViewsCount() + 3, 0);
		// The fourth theme row is the seeded empty subject. settled passes only if its loading
		// dialog closes.
		open(BookSubjectListActivity.class, next());
		settled();
	}

	@Test
	public void searchRefusesAnEmptyKeywordPagesAndFindsOne() throws Exception {
		// Appends " 编委会" to the authors of the first 23 books, so the keyword matches 23: 20 rows
		// and then 3.
		ServerRule.seed(json -> {
			for (int i = 0; i < 23; i++) {
				JsonObject b = json.getAsJsonArray("books").get(i).getAsJsonObject();
				b.addProperty("authors", b.get("authors").getAsString() + " 编委会");
			}
		});
		NewBookStoreActivity store = store();
		store.findViewById(R.id.searchView).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		AutoCompleteTextView edit = (AutoCompleteTextView) dialog.findViewById(R.id.editView);
		// Enter on an empty field only shows this toast.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入要搜索的书籍名称,作者进行搜索.", ShadowToast.getTextOfLatestToast());
		final ListView list = (ListView) dialog.findViewById(R.id.listView);
		edit.setText("编委会");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> rows(list) == 20);
		loadMore(list);
		waitFor(() -> rows(list) == 23);
		// the next page is empty: the rows stay, and paging goes on from them when the dialog is shown again
		loadMore(list);
		// The third page is empty. After it, the dialog is dismissed, and the search button shows
		// the same dialog with the same list again.
		settled();
		dialog.dismiss();
		store.findViewById(R.id.searchView).performClick();
		// Another load-more from those 23 rows must still leave 23.
		loadMore(list);
		settled();
		assertEquals(23, rows(list));

		edit.setText("温如");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// 温如 matches two books. The second opens book 1005 and closes the dialog.
		waitFor(() -> rows(list) == 2);
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertOpensBook("1005");
		assertFalse(dialog.isShowing());
	}

	/** A camera frame (8-bit PGM, as CameraManager reads it) showing the QR code of text. */
	private static File qrFrame(String text) throws Exception {
		// The matrix is 240 by 240. The PGM header is "P5", then width and height, then a maximum
		// gray of 255. Each pixel is one byte in row-major order, 0 for a set module and 255
		// otherwise. The file is deleted when the JVM exits.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		ByteArrayOutputStream pgm = new ByteArrayOutputStream();
		pgm.write("P5\n240 240\n255\n".getBytes(StandardCharsets.US_ASCII));
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++)
				pgm.write(matrix.get(x, y) ? 0 : 255);
		File frame = File.createTempFile("qrframe", ".pgm");
		frame.deleteOnExit();
		Files.write(frame.toPath(), pgm.toByteArray());
		return frame;
	}

	@Test
	public void scannedBookCodeOpensTheBookAndDownloadsIt() throws Exception {
		// External storage is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NewBookStoreActivity store = (NewBookStoreActivity) main.getLocalActivityManager().getCurrentActivity();
		store.findViewById(R.id.scanView).performClick();
		// Tapping the scan button starts the capture screen for a result from the store tab.
		IntentForResult scan = shadowOf(store).getNextStartedActivityForResult();
		// CameraManager reads the frame named by this property; here it is a QR code carrying book
		// id 1001. The property is cleared in the finally block so that later tests do not read
		// it.
		System.setProperty(CameraManager.FRAME_PROPERTY, qrFrame("http://api.bookstore.example/alliance/qr?bookId=1001&t=1").getPath());
		MipcaActivityCapture capture;
		try {
			capture = open(MipcaActivityCapture.class, scan.intent);
			// The capture screen finishes once it has read the code.
			waitFor(capture::isFinishing);
		} finally {
			System.clearProperty(CameraManager.FRAME_PROPERTY);
		}
		// the host hands a tab's result back to the tab by its id
		Method result = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class,
				Intent.class, ComponentCaller.class, String.class);
		// Activity's non-public dispatchActivityResult is called with the current tab's tag as the
		// "who" argument. This routes the capture result from the host to the store tab.
		result.setAccessible(true);
		result.invoke(main, main.getTabHost().getCurrentTabTag(), scan.requestCode, shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent(), null, "ACTIVITY_RESULT");
		// The store tab answers the scan by starting the detail screen for book 1001.
		Intent detail = next();
		assertEquals("1001", detail.getStringExtra("id"));

		// "only on Wi-Fi" set and no Wi-Fi: the scanned code's download stops at the toast and stores nothing
		new VipUserCache(store).setWifiIsOpen(true);
		// With the Wi-Fi-only setting on, opening the detail screen ends at this toast, and book
		// 1001 is not stored.
		BookDetailActivity refused = open(BookDetailActivity.class, detail);
		waitFor(() -> "wifi没有连接，已设置只有在wifi情况下下载。".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(BookDataManager.getBookByID(refused, "1001"));

		new VipUserCache(store).setWifiIsOpen(false);
		// With the setting off, the wait ends when book 1001 is stored with state 1.
		final BookDetailActivity book = open(BookDetailActivity.class, detail);
		waitFor(() -> {
			Book shelf = BookDataManager.getBookByID(book, "1001");
			return shelf != null && shelf.state == 1;
		});
		assertEquals("山间晨雾", ((TextView) book.findViewById(R.id.bookNameView)).getText().toString());
	}

	@Test
	public void moreListsPageWithoutRepeatingRows() throws Exception {
		// every book in 重磅推荐 (27, pageSize 20); a free book without an author
		ServerRule.seed(json -> {
			// Every book is added to column 62, which gives it 27 books: a page of 20 and then 7.
			json.getAsJsonArray("books").forEach(b -> b.getAsJsonObject().getAsJsonArray("cols").add(62));
			// Book 2 gets an empty author string.
			json.getAsJsonArray("books").get(2).getAsJsonObject().addProperty("authors", "");
		});
		// The list has 10 rows, since no column is added here.
		ListView recommend = recommendList(store(), 10);
		row(recommend, 62).findViewById(R.id.rightTextView).performClick();
		final ListView top = (ListView) open(MoreBookActivity.class, next()).findViewById(R.id.listView);
		waitFor(() -> rows(top) == 20);
		loadMore(top);
		settled();
		// Collecting the names in a set detects repeats: 27 rows with 27 distinct names means the
		// second page added no duplicates.
		Set<String> names = new HashSet<>();
		for (int i = 0; i < rows(top); i++)
			names.add(name(top, i));
		assertEquals(27, rows(top));
		assertEquals(27, names.size());

		// Column 63 holds 7 books. A load-more adds nothing, so the count stays at 7.
		row(recommend, 63).findViewById(R.id.rightTextView).performClick();
		MoreBookActivity special = open(MoreBookActivity.class, next());
		final ListView list = (ListView) special.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 7);
		loadMore(list);
		settled();
		assertEquals(7, rows(list));

		// left before its first page came back
		row(recommend, 60).findViewById(R.id.rightImageView).performClick();
		// The screen is created and destroyed before its first reply. settled then checks that the
		// loading dialog still closes.
		Robolectric.buildActivity(AllFreeBooksActivity.class, next()).create().destroy();
		settled();
		row(recommend, 60).findViewById(R.id.rightImageView).performClick();
		AllFreeBooksActivity free = open(AllFreeBooksActivity.class, next());
		final ListView freeList = (ListView) free.findViewById(R.id.listView);
		// The free list shows 9 books, then 12 after a load-more, together with this toast.
		waitFor(() -> rows(freeList) == 9);
		loadMore(freeList);
		waitFor(() -> rows(freeList) == 12);
		assertEquals("就这么多了!", ShadowToast.getTextOfLatestToast());
		// the book without an author, bound to a recycled row, shows none
		ListAdapter rows = freeList.getAdapter();
		int h = freeList.getHeaderViewsCount();
		// Data row 1 is 旧城往事. Passing row 0's view as the convert view makes the adapter rebind
		// that view. Its author text must then be empty, not row 0's author.
		assertEquals("旧城往事", ((TextView) rows.getView(h + 1, null, freeList).findViewById(R.id.tv_name)).getText().toString());
		View recycled = rows.getView(h + 1, rows.getView(h, null, freeList), freeList);
		assertEquals("", ((TextView) recycled.findViewById(R.id.tv_author)).getText().toString());
		// The refresh empties the list at once, and the first page of 9 then comes back.
		pull(freeList);
		assertEquals(0, rows(freeList));
		waitFor(() -> rows(freeList) == 9);

		// Column 64 holds 8 books, and a load-more leaves the count at 8.
		row(recommend, 64).findViewById(R.id.rightTextView).performClick();
		MoreBookActivity latest = open(MoreBookActivity.class, next());
		final ListView latestList = (ListView) latest.findViewById(R.id.listView);
		waitFor(() -> rows(latestList) == 8);
		loadMore(latestList);
		settled();
		assertEquals(8, rows(latestList));
		// The button that opens MoreCategoryBookActivity is reached by child indexes. The path
		// runs from the content view's first child to its first child, then to that child's third
		// child, and ends at the third child's first child.
		ViewGroup toolbar = (ViewGroup) ((ViewGroup) latest.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) ((ViewGroup) toolbar.getChildAt(0)).getChildAt(2)).getChildAt(0).performClick();
		MoreCategoryBookActivity byCategory = open(MoreCategoryBookActivity.class, next());
		final ListView categories = (ListView) byCategory.findViewById(R.id.leftListView);
		final ListView books = (ListView) byCategory.findViewById(R.id.listView);
		// Four categories and 8 books are shown first. Tapping category 1 gives 7 books, with
		// 欧洲小镇史 first.
		waitFor(() -> rows(categories) == 4 && rows(books) == 8);
		categories.performItemClick(null, categories.getHeaderViewsCount() + 1, 0);
		waitFor(() -> rows(books) == 7);
		assertEquals("欧洲小镇史", name(books, 0));
	}
}
