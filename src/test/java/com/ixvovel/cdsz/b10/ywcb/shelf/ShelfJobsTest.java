/*
 * Tests the bookshelf tab as MainActivity opens it: the empty state, grid and list views, folder
 * import, the book manager, upload over the Wi-Fi page, local search and download and reading
 * progress. Each test starts from an emptied LOCAL_PATH folder and a fresh database, seeds books
 * with createNewLocalBook or by writing files, and opens the shelf through MainActivity's tab so
 * that the tab host routes results and broadcasts as in the app. Work on real threads is awaited
 * with waitFor, which also advances the main looper's clock so that delayed posts fire. Every
 * MainActivity built by openShelf is recorded and destroyed in tearDown.
 */
package com.ixvovel.cdsz.b10.ywcb.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.ServerRule;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.DataBase;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.ui.BookDetailActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookManagerActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookShelfActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.HasBuyActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.ImportResultActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.LoginActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.MainActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.SearchLocalActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.WifiActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs J17–J22: the shelf tab as the app opens it, its import, manager, Wi-Fi transfer, local search and progress. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {

	/**
	 * As a JUnit rule this wraps every test, giving the shelf's ads, cloud list and downloads a
	 * server to call.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * LOCAL_PATH is the folder the import scans and the Wi-Fi upload writes into.
	 */
	private final File folder = new File(Constants.LOCAL_PATH);
	/**
	 * A plain activity created only to serve as context for database calls.
	 */
	private Activity host;
	/**
	 * The MainActivity most recently opened by openShelf; tests use it to read the current tab and
	 * to receive results for the shelf tab.
	 */
	private MainActivity main;
	/**
	 * Controllers of the apps openShelf started, kept so tearDown can take each through pause,
	 * stop and destroy.
	 */
	private final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host = Robolectric.buildActivity(Activity.class).create().get();
		DataBase.initDataBase(host);
		// FBReader.bookPath is static, so it is cleared to keep a path left by an earlier test
		// from passing an assert.
		FBReader.bookPath = null;
		// LOCAL_PATH is fixed when Constants loads, so the folder outlives a test: empty it
		delete(folder);
	}

	/**
	 * Deletes depth first, because File.delete fails on a folder that still has entries; listFiles
	 * returns null for a plain or missing file, which ends the recursion.
	 */
	private static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				delete(c);
		f.delete();
	}

	/** Closes the apps started, so that their windows do not outlive the test. */
	@After
	public void tearDown() {
		for (ActivityController<?> c : started)
			c.pause().stop().destroy();
	}

	/** Waits for work on real threads, letting the main looper's clock run (the scan posts "done" 3 s late). */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 20 s; each pass also advances the main looper's clock by 200
		// ms, so work posted with a delay runs rather than waiting on real time.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	/**
	 * Creates any missing parent folders first, so files can be written into subfolders of the
	 * empty LOCAL_PATH.
	 */
	private static File write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/**
	 * Stores a local book row straight into the database; type 12 goes with .epub files and 13
	 * with .txt files throughout these tests.
	 */
	private Book addLocalBook(String id, String name, int type, File file) {
		Book b = new Book();
		b.mBookID = id;
		b.mName = name;
		b.mBookType = type;
		b.mPath = file.getPath();
		b.isLocal = "true";
		b.state = 2;
		BookDataManager.createNewLocalBook(host, b);
		return b;
	}

	/** The shelf tab of a freshly started app, once it has loaded the stored shelf. */
	private BookShelfActivity openShelf() throws InterruptedException {
		// A new MainActivity per call means the shelf reloads from the database, so books added
		// before the call appear.
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(start);
		main = start.get();
		main.findViewById(R.id.bookshelf_layout).performClick();
		final BookShelfActivity shelf = (BookShelfActivity) main.getLocalActivityManager().getCurrentActivity();
		shadowOf(shelf).setParent(main); // as Android gives a tab's activity its host
		// The shelf is loaded once it shows either its empty layout or a grid with an adapter.
		waitFor(() -> shelf.findViewById(R.id.empty_layout).isShown() || grid(shelf).getAdapter() != null);
		return shelf;
	}

	private static GridView grid(Activity shelf) {
		return (GridView) shelf.findViewById(R.id.bookshelf_grid);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the next started intent off the activity's queue and fails unless it targets the
	 * expected class.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * The shelf menu is a popup window, so its item is found through the application shadow's
	 * latest popup and clicked there.
	 */
	private void menu(BookShelfActivity shelf, int item) {
		click(shelf, R.id.bookshelf_menu);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the menu's import and waits until its scan is over and a later "done" would have come too. */
	private Dialog importFolder(final BookShelfActivity shelf, final int expected) throws InterruptedException {
		menu(shelf, R.id.book_import_layout);
		final Dialog scan = ShadowDialog.getLatestDialog();
		assertTrue(scan.isShowing());
		// The grid count may reach the expected number before the scan dialog closes, so the wait
		// needs both.
		waitFor(() -> !scan.isShowing() && grid(shelf).getAdapter() != null && grid(shelf).getAdapter().getCount() >= expected);
		// After the scan, real time and five seconds of looper time pass, so a "done" posted three
		// seconds late would already have run; the exact count below then fails if it added the
		// books a second time.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(expected, grid(shelf).getAdapter().getCount());
		// The database must hold the same number of books as the grid.
		assertEquals(expected, BookDataManager.initBookList(host).size());
		return scan;
	}

	/**
	 * Returns the adapter position of the book with the given name and fails the test with an
	 * AssertionError if none has it.
	 */
	private static int position(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((Book) list.getAdapter().getItem(i)).mName))
				return i;
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void emptyShelfButtonsThenGridListToggleRecentReadsAndCloud() throws Exception {
		BookShelfActivity empty = openShelf();
		assertFalse(empty.findViewById(R.id.scrollView1).isShown());
		// With no user the buy button shows a login toast and starts LoginActivity.
		click(empty, R.id.buy_button);
		assertEquals("请先登录再查看", ShadowToast.getTextOfLatestToast());
		next(empty, LoginActivity.class);
		click(empty, R.id.wifi_button);
		next(empty, WifiActivity.class);
		click(empty, R.id.go_button);
		// The go button switches MainActivity to its bookstore tab.
		assertEquals("bookstore", main.getTabHost().getCurrentTabTag());

		// Only the user id is set here; the cloud button later opens HasBuyActivity with it.
		new VipUserCache(app).setUserId(ServerRule.USER_ID);
		addLocalBook("2001", "海边的灯塔", 12, write(new File(folder, "海边的灯塔.epub"), "epub"));
		addLocalBook("2002", "山居笔记", 13, write(new File(folder, "山居笔记.txt"), "第一章"));
		// Book 2002 is given a read time of now, ahead of 2001's.
		BookDataManager.updateBookReadTime(host, "2002", System.currentTimeMillis());
		final BookShelfActivity shelf = openShelf();
		final ListView list = (ListView) shelf.findViewById(R.id.listView);
		assertEquals(2, grid(shelf).getAdapter().getCount());
		assertEquals("the book added last comes first", "山居笔记", ((Book) grid(shelf).getAdapter().getItem(0)).mName);
		assertTrue(grid(shelf).isShown() && !list.isShown());
		click(shelf, R.id.see_layout);
		assertTrue(list.isShown() && !grid(shelf).isShown());
		assertEquals(2, list.getAdapter().getCount());
		// The list sits in a scroll view, so the shelf has to give it a height of its own; zero or
		// a negative layout constant would fail here.
		assertTrue("inside the scroll view the list is as tall as its rows", list.getLayoutParams().height > 0);
		click(shelf, R.id.see_layout);
		assertTrue(grid(shelf).isShown() && !list.isShown());

		waitFor(() -> shelf.findViewById(R.id.ad_layout).isShown());
		// The shelf's ad strip shows once the server's ads arrive; the seed gives one page.
		assertEquals(1, ((ViewPager) shelf.findViewById(R.id.viewPager)).getAdapter().getCount());
		click(shelf, R.id.cloud_btn);
		next(shelf, HasBuyActivity.class);
	}

	@Test
	public void importedEpubShowsOnShelfOnceAndOpensInReader() throws Exception {
		File epub = write(new File(folder, "山间晨雾.epub"), "epub");
		// A second file inside a subfolder checks that the scan goes into subfolders.
		write(new File(folder, "旧作/旧城往事.txt"), "第一章");
		BookShelfActivity shelf = openShelf();
		// Only the part from EPUB on is compared, since the counts follow other text on the scan
		// dialog.
		String scanned = ((TextView) importFolder(shelf, 2).findViewById(R.id.tv_scan_num)).getText().toString();
		assertEquals("EPUB(1)TXT(1)", scanned.substring(scanned.indexOf("EPUB")));
		assertTrue(grid(shelf).isShown());

		int at = position(grid(shelf), "山间晨雾");
		grid(shelf).performItemClick(null, at, at);
		next(shelf, FBReader.class);
		assertEquals(epub.getPath(), FBReader.bookPath);

		// ImportResultActivity, when started with a scan's list, stores the rows picked (here by 全选)
		Book found = new Book();
		found.mBookID = "t1";
		found.mName = "山居笔记";
		found.mBookType = 13;
		found.mPath = write(new File(folder, "山居笔记.txt"), "第一章").getPath();
		ArrayList<Book> list = new ArrayList<Book>();
		list.add(found);
		final ImportResultActivity result = Robolectric.buildActivity(ImportResultActivity.class,
				new Intent(app, ImportResultActivity.class).putExtra("importList", list)).setup().get();
		// The title bar's right button selects every row, which shows the import button with a
		// count of 1.
		click(result, R.id.right_btn);
		assertTrue(result.findViewById(R.id.import_btn).isShown());
		assertEquals("导入书架(1)", ((TextView) result.findViewById(R.id.import_btn)).getText().toString());
		click(result, R.id.import_btn);
		waitFor(result::isFinishing);
		assertEquals(200, shadowOf(result).getResultCode());
		// The database now holds three books: the two imported from the folder plus the one just
		// stored.
		assertEquals(3, BookDataManager.initBookList(host).size());
	}

	@Test
	public void managerFromTheMenuDeletesFromShelfAndDatabase() throws Exception {
		addLocalBook("2001", "海边的灯塔", 12, write(new File(folder, "海边的灯塔.epub"), "epub"));
		addLocalBook("2002", "山居笔记", 13, write(new File(folder, "山居笔记.txt"), "第一章"));
		BookShelfActivity shelf = openShelf();
		menu(shelf, R.id.book_manager_layout);
		Intent toManager = next(shelf, BookManagerActivity.class);
		BookManagerActivity manager = Robolectric.buildActivity(BookManagerActivity.class, toManager).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView cells = (GridView) manager.findViewById(R.id.gridView);
		// The first cell's book id is recorded so the test can check that exactly this book was
		// deleted.
		String deleted = ((Book) cells.getAdapter().getItem(0)).mBookID;
		// Tapping a cell's icon selects it for deletion; the delete button then asks for
		// confirmation, answered with the positive button.
		cells.getChildAt(0).findViewById(R.id.book_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(manager, R.id.btn_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// the tab host hands the result on to the shelf
		shadowOf((Activity) main).receiveResult(toManager, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
		assertEquals(1, grid(shelf).getAdapter().getCount());
		assertFalse(deleted.equals(((Book) grid(shelf).getAdapter().getItem(0)).mBookID));
		ArrayList<Book> inDb = BookDataManager.initBookList(host);
		assertEquals(1, inDb.size());
		assertFalse(deleted.equals(inDb.get(0).mBookID));
	}

	@Test
	public void wifiUploadIsFoundByTheImport() throws Exception {
		BookShelfActivity shelf = openShelf();
		click(shelf, R.id.wifi_button);
		ActivityController<WifiActivity> wifi = Robolectric.buildActivity(WifiActivity.class, next(shelf, WifiActivity.class)).setup();
		try {
			String boundary = "----shelf";
			// Proxy.NO_PROXY sends the request straight to the loopback server that WifiActivity
			// runs on Constants.PORT; the body is a multipart form with one file part named file.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Constants.PORT + "/").openConnection(Proxy.NO_PROXY);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"山居笔记.txt\"\r\n"
						+ "Content-Type: text/plain\r\n\r\n第一章\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, c.getResponseCode());
		} finally {
			// WifiActivity is destroyed in finally, so it does not outlive a failed upload.
			wifi.pause().stop().destroy();
		}
		// The uploaded file lands in LOCAL_PATH, so the next import finds it as the only book.
		importFolder(shelf, 1);
		Book book = BookDataManager.initBookList(host).get(0);
		assertEquals("山居笔记", book.mName);
		assertEquals(13, book.mBookType);
		assertEquals(new File(folder, "山居笔记.txt").getPath(), book.mPath);
		assertTrue(grid(shelf).isShown());
	}

	@Test
	public void localSearchFindsShelfBookByPartOfItsName() throws Exception {
		File epub = write(new File(folder, "海边的灯塔.epub"), "epub");
		addLocalBook("2001", "海边的灯塔", 12, epub);
		addLocalBook("2002", "山居笔记", 13, write(new File(folder, "山居笔记.txt"), "第一章"));
		BookShelfActivity shelf = openShelf();
		click(shelf, R.id.search_edit);
		SearchLocalActivity search = Robolectric.buildActivity(SearchLocalActivity.class, next(shelf, SearchLocalActivity.class)).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("灯塔");
		ListView found = (ListView) search.findViewById(R.id.listView);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("海边的灯塔", ((Book) found.getAdapter().getItem(0)).mName);
		found.performItemClick(null, 0, 0);
		next(search, FBReader.class);
		assertEquals(epub.getPath(), FBReader.bookPath);
	}

	@Test
	public void downloadAndReadProgressReachTheShelfCell() throws Exception {
		// 1001 on the shelf with its download stopped at 30%
		Book stopped = new Book();
		stopped.mBookID = "1001";
		stopped.mName = "山间晨雾";
		stopped.mBookType = 12;
		stopped.mDownurl = "upload/book/1001.zip";
		// State -2 with progress 300 stands for a download stopped at 30 percent, so the cell's
		// bar shows 300.
		stopped.state = -2;
		stopped.mDownloadProgress = 300;
		// The book's path is filled in before it is stored, so the stored row carries it.
		BookDataManager.setBookPath(host, stopped);
		BookDataManager.createNewLocalBook(host, stopped);
		final BookShelfActivity shelf = openShelf();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		final ProgressBar bar = (ProgressBar) grid(shelf).getChildAt(0).findViewById(R.id.progress);
		assertTrue(bar.isShown());
		assertEquals(300, bar.getProgress());
		// after a new layout, a progress broadcast still reaches the cell on screen
		grid(shelf).requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		// A progress broadcast's currentRate of 0.45 becomes a bar value of 450, the same scale as
		// 300 for 30 percent.
		shelf.sendBroadcast(new Intent("action_progress").putExtra("bookID", "1001").putExtra("type", 100001).putExtra("currentRate", 0.45));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(450, bar.getProgress());

		// downloaded again from its detail: the progress broadcasts finish the cell
		Intent detail = new Intent(app, BookDetailActivity.class).putExtra("id", "1001");
		final BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
		waitFor(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.freeReadButton).performClick();
		// The download finishes through progress broadcasts; the bar hides when it is over.
		waitFor(() -> !bar.isShown());
		// The cell on screen is the same view as before, so the broadcasts updated the visible
		// cell and not a stale one.
		assertSame(bar, grid(shelf).getChildAt(0).findViewById(R.id.progress));
		assertEquals(1, BookDataManager.getBookProgress(host, "1001").state);
		assertFalse("the archive is deleted once unpacked", new File(Constants.localbookbasepath + "1001/book.zip").exists());

		// opened from the shelf, the reader's progress broadcast shows on the cell
		grid(shelf).performItemClick(null, 0, 0);
		// The read progress is written to the database first; the broadcast then carries only the
		// book id for the shelf to reload that cell's text.
		BookDataManager.updateBookProgress(host, "1001", "35%");
		shelf.sendBroadcast(new Intent(Constants.book_filter).putExtra("bookid", "1001"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("已读35%", ((TextView) grid(shelf).getChildAt(0).findViewById(R.id.center_book_progress)).getText().toString());
	}
}
