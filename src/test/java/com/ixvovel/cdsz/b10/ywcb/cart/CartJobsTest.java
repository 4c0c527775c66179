/*
 * Robolectric tests that drive the cart, purchased-books, exchange-code, reading-card,
 * pay-password and favourites screens against the test server. Each test starts from the seed data
 * and is logged in as the seeded account by writing it into VipUserCache. Extra server data is
 * added by posting to the server directly, and then screens are opened the way a user would open
 * them, mostly through the tabs of MainActivity. Screens load over HTTP on other threads, so
 * waitFor idles the main looper and polls a condition until it holds; assertions then read texts,
 * adapters, toasts and started intents.
 */
package com.ixvovel.cdsz.b10.ywcb.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hor.common.HttpManager;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.ServerRule;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.DataBase;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.ui.BookCollectionActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookDetailActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookShoppingActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.ExchangeActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.ExchangeCompleteActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.ExchangeNextActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.HasBuyActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.MainActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.PasswordSettingActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.PaymentActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.ReChargeActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.ReadCardActivity;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J23–J27: cart, purchased books, exchange codes, reading card and pay password (J25 favourites: paging, none). */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

	/**
	 * Before each test, the rule copies the seed file afresh and resets the server, so data posted
	 * by one test never reaches the next.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void login() {
		DataBase.initDataBase(app);
		// as LoginActivity does after a successful login
		VipUserCache user = new VipUserCache(app);
		user.setIsLogin(true);
		user.setUserId(ServerRule.USER_ID);
		user.setUserName(ServerRule.PHONE);
		// The phone and password are stored too, because the user tab logs in again from this
		// cache when it opens.
		user.setUserPassword(ServerRule.PASSWORD);
		user.setphone(ServerRule.PHONE);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The deadline is twenty seconds from the first call. Each round idles the main looper
		// first, so results posted by background threads run before the condition is checked.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			// The deadline is checked only after the condition, so a state reached at the last
			// moment still passes; otherwise the test fails with "timed out" instead of looping
			// forever.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Once a header or footer is added, ListView wraps its adapter in HeaderViewListAdapter.
	 * Unwrapping it gives the data rows only, so counts and items ignore the header and footer.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int count(Activity a) {
		ListAdapter rows = rows((ListView) a.findViewById(R.id.listView));
		// The count is zero while no adapter is set, that is, before the first reply has filled
		// the list.
		return rows == null ? 0 : rows.getCount();
	}

	private static String post(String path, String... kv) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("userId", ServerRule.USER_ID);
		// kv holds key and value pairs. A pair with the key userId replaces the default, and an
		// odd number of arguments throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		// Posts straight to the server to set up data without going through any screen, and
		// returns the reply text.
		return HttpManager.postDataToUrl("http://bookstore.example/alliance/front/" + path, p);
	}

	private static List<String> names(String path) {
		List<String> l = new ArrayList<String>();
		// Reads a list straight from the server and parses it with the app's own BookDataManager,
		// keeping the server's order.
		for (Book b : BookDataManager.getBookList(HttpManager.getUrlContent("http://bookstore.example/alliance/front/" + path, "utf-8")))
			l.add(b.mName);
		return l;
	}

	/**
	 * cart() keeps this field so that a test can later switch tabs on the same main screen.
	 */
	private MainActivity main;

	private BookShoppingActivity cart() throws InterruptedException {
		post("userBook/addUserCart", "bookId", "1002"); // 12.0, on offer at 6.0
		post("userBook/addUserCart", "bookId", "1009"); // 15.0
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.shopping_layout)); // the cart tab
		// The tab's screen runs inside MainActivity's LocalActivityManager, so it is taken from
		// there instead of from a started intent.
		final BookShoppingActivity a = (BookShoppingActivity) main.getLocalActivityManager().getCurrentActivity();
		// Both books posted above must be listed before the test goes on.
		waitFor(() -> count(a) == 2);
		return a;
	}

	/** Opens an entry of the user tab of the main screen, as the user does. */
	private static <T extends Activity> ActivityController<T> fromUserTab(Class<T> type, int entry) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.user_layout));
		Activity user = main.getLocalActivityManager().getCurrentActivity();
		click(user.findViewById(entry));
		// The entry's click only records an intent, so that intent is built and set up here. The
		// controller is returned so that a test can drive the screen's lifecycle.
		return Robolectric.buildActivity(type, shadowOf(user).getNextStartedActivity()).setup();
	}

	private static View row(ListView list, int i) {
		// This builds a new row view instead of using the one on screen. The tests rely on its
		// checkbox and delete listeners acting on the adapter's shared state.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void cartOfTwoBooksTotalsTheirSumAndChecksOut() throws Exception {
		BookShoppingActivity a = cart();
		ListView list = (ListView) a.findViewById(R.id.listView);
		// 6.0 is the discount on book 1002 (12.0 down to 6.0), and it shows before any row is
		// ticked.
		assertEquals("总计优惠:￥ 6.0", text(a, R.id.tv_preferential));
		// a tick does not outlive a visit to another tab
		click(row(list, 0).findViewById(R.id.checkBox1));
		click(main.findViewById(R.id.user_layout));
		click(main.findViewById(R.id.shopping_layout));
		waitFor(() -> count(a) == 2);
		// After leaving the tab and coming back, the count is zero, so the reload dropped the
		// earlier tick.
		assertEquals("(0)", text(a, R.id.shuzi_count));
		click(row(list, 0).findViewById(R.id.checkBox1));
		click(row(list, 1).findViewById(R.id.checkBox1));
		// 21.0 is the 6.0 offer price plus the 15.0 book.
		assertEquals("合计:￥21.0", text(a, R.id.tv_pay));
		assertEquals("(2)", text(a, R.id.shuzi_count));
		click(a.findViewById(R.id.jie_suan));
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		// The payment screen gets the same two books and the same 21.0 that the cart totalled.
		assertEquals("共2本 应付金额：￥21.0", text(p, R.id.tv_total) + " " + text(p, R.id.tv_pay));
		// back on the cart tab with the server unreachable, its loading dialog closes
		click(main.findViewById(R.id.bookstore_layout));
		ServerRule.offline(() -> {
			click(main.findViewById(R.id.shopping_layout));
			// LoadingDialog.dialog is the last loading dialog shown, and the wait ends only when
			// the failed request dismisses it. offline restores the proxy port even if the wait
			// times out.
			waitFor(() -> !LoadingDialog.dialog.isShowing());
			return null;
		});
	}

	@Test
	public void deleteFromTheCart() throws Exception {
		final BookShoppingActivity a = cart();
		ListView list = (ListView) a.findViewById(R.id.listView);
		click(row(list, 0).findViewById(R.id.checkBox1));
		click(row(list, 1).findViewById(R.id.checkBox1));
		click(row(list, 0).findViewById(R.id.textView_del));
		// Confirms the delete in the dialog that the row's delete button opened; ShadowDialog
		// returns the latest dialog shown.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_del));
		waitFor(() -> count(a) == 1);
		assertEquals("the deleted book is no longer chosen", "(1)", text(a, R.id.shuzi_count));
		// Row 0 was the 15.0 book, so the server's cart now holds only book 1002, whose 6.0 offer
		// price is what remains to pay.
		assertEquals("[海边的灯塔]", names("userBook/getUserCartByUserId?userId=1").toString());
		assertEquals("应付金额:￥6.0", text(a, R.id.tv_pay));
		// the ticks follow the rows left: untick it, and 全选 ticks it again
		click(row(list, 0).findViewById(R.id.checkBox1));
		click(a.findViewById(R.id.check_all));
		assertEquals("合计:￥6.0 (1)", text(a, R.id.tv_pay) + " " + text(a, R.id.shuzi_count));
	}

	@Test
	public void exchangeCodeBooksBecomeBoughtOnce() throws Exception {
		// The seeded code yields two books, which travel to the next screen as an ArrayList extra
		// named books.
		ExchangeActivity a = exchange("EX2016000001");
		final Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(2, ((ArrayList<?>) next.getSerializableExtra("books")).size());
		final ExchangeNextActivity n = Robolectric.buildActivity(ExchangeNextActivity.class, next).setup().get();
		click(n.findViewById(R.id.check_btn));
		// Confirming finishes the screen once the server answers; the toast and the started
		// completion screen are read after that.
		waitFor(() -> n.isFinishing());
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ExchangeCompleteActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
		// The check runs against the server's bought list, not the screen.
		assertTrue(names("book/getBuyBooksByuserId?userId=1").containsAll(List.of("午后的茶", "桥的故事")));

		// Using the same code a second time is refused: a toast appears and no next screen starts.
		a = exchange("EX2016000001");
		assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private ExchangeActivity exchange(String code) throws InterruptedException {
		// Cleared so that the wait below cannot be satisfied by a toast left over from an earlier
		// exchange in the same test.
		ShadowToast.reset();
		final ExchangeActivity a = fromUserTab(ExchangeActivity.class, R.id.exchange_layout).get();
		((EditText) a.findViewById(R.id.editText1)).setText(code);
		click(a.findViewById(R.id.button1));
		// peekNextStartedActivity leaves the intent in place, so the caller can still take it with
		// getNextStartedActivity.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}

	@Test
	public void rechargeCardRaisesBalanceAndWrongPasswordIsRefused() throws Exception {
		ActivityController<ReadCardActivity> c = fromUserTab(ReadCardActivity.class, R.id.balance_layout);
		final ReadCardActivity card = c.get();
		// 20.00 is the seeded balance, shown once the first reply arrives.
		waitFor(() -> text(card, R.id.tv_balance_price).equals("余额：20.00元"));
		click(card.findViewById(R.id.recharge));
		final ReChargeActivity r = Robolectric.buildActivity(ReChargeActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
		((EditText) r.findViewById(R.id.cardNO)).setText("RC20160002");
		((EditText) r.findViewById(R.id.cardpassword)).setText("000000");
		click(r.findViewById(R.id.confirm_recharge));
		// A wrong card password keeps the recharge screen open and shows an error toast.
		waitFor(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) r.findViewById(R.id.cardpassword)).setText("222222");
		click(r.findViewById(R.id.confirm_recharge));
		waitFor(() -> r.isFinishing());
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// Stopping and restarting the card screen relies on it reloading the balance when it comes
		// back. The value 50.00 shows the 30 that the card added to 20.00.
		c.pause().stop().restart().start().resume();
		waitFor(() -> text(card, R.id.tv_balance_price).equals("余额：50.00元"));
	}

	@Test
	public void payPasswordOfFiveDigitsIsRefused() throws Exception {
		ReadCardActivity card = fromUserTab(ReadCardActivity.class, R.id.balance_layout).get();
		click(card.findViewById(R.id.setting_password));
		final PasswordSettingActivity a = Robolectric.buildActivity(PasswordSettingActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
		EditText pwd = (EditText) a.findViewById(R.id.passwordsetting);
		pwd.setText("12345");
		click(a.findViewById(R.id.confirm_passwordsetting));
		// The five-digit password is refused locally, since the toast is there right after the
		// click without any wait.
		assertEquals("只能输入6-18位的数字", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
		pwd.setText("123456");
		click(a.findViewById(R.id.confirm_passwordsetting));
		// Six digits is accepted, and success finishes the screen.
		waitFor(() -> a.isFinishing());
		assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void boughtListOrderedByName() throws Exception {
		// Two bought books are added to the one the seed already holds, which makes the three rows
		// awaited below.
		post("userBook/addUserBook", "bookId", "1025");
		post("userBook/addUserBook", "bookId", "1022");
		final HasBuyActivity a = fromUserTab(HasBuyActivity.class, R.id.already_buy_layout).get();
		waitFor(() -> count(a) == 3);
		assertEquals("[彩虹桥, 雪夜长谈, 星河短歌]", shown(a));
		click(a.findViewById(R.id.order_layout));
		// The wait also checks the new order, because the count is already 3 before the list is
		// re-sorted.
		waitFor(() -> count(a) == 3 && shown(a).equals("[彩虹桥, 星河短歌, 雪夜长谈]"));
		ListView list = (ListView) a.findViewById(R.id.listView);
		// performItemClick goes through the list's item click listener without needing a real row
		// view.
		list.performItemClick(null, 2, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1006", open.getStringExtra("id"));
	}

	@Test
	public void favouritesLoadMoreAddsThePage() throws Exception {
		// These favourites are added on top of the seed; the first page shows 9 rows, and one
		// load-more brings the total to 12.
		for (String id : new String[] { "1001", "1002", "1003", "1004", "1005", "1006", "1007", "1009", "1010", "1011", "1012" })
			post("userBook/addUserFavorite", "bookId", id);
		final BookCollectionActivity a = fromUserTab(BookCollectionActivity.class, R.id.collection_layout).get();
		waitFor(() -> count(a) == 9);
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The footer is the adapter's last item, and the hint text is the second child of its
		// first child.
		final View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// a load-more that fails stops its footer's spinner, and the next one asks for the same page
		final TextView hint = (TextView) ((ViewGroup) ((ViewGroup) footer).getChildAt(0)).getChildAt(1);
		ServerRule.offline(() -> {
			click(footer);
			// Getting back to the normal hint text shows that the failed load stopped the footer's
			// spinner.
			waitFor(() -> hint.getText().toString().equals(a.getString(R.string.xlistview_footer_hint_normal)));
			return null;
		});
		click(footer); // load more
		// The retry, now online, loads the page that the failed attempt asked for, so the total is
		// exactly 12.
		waitFor(() -> count(a) == 12);
		assertEquals("[欧洲小镇史, 航海时代, 古城砖瓦, 驿路千年, 田野诗抄, 星河短歌, 四季札记, 午后的茶, 旧城往事, 海边的灯塔, 山间晨雾, 长河纪年]",
				titles(a));
		((ListView) a.findViewById(R.id.listView)).performItemClick(null, 10, 0);
		// List position 10 opens book 1002, which is 海边的灯塔 at index 9 of titles, so item positions
		// run one ahead of the data rows.
		assertEquals("1002", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void noFavouritesClosesTheLoadingDialog() throws Exception {
		// Replaces the seed's favorites with an empty object and resets the server, so the reply
		// holds no books.
		ServerRule.seed(json -> json.add("favorites", new JsonObject()));
		// started alone: the user tab's own login reply would close the dialog too
		Robolectric.buildActivity(BookCollectionActivity.class).setup(); // shows the loading dialog
		// The dialog has to close even though no rows ever arrive.
		waitFor(() -> !LoadingDialog.dialog.isShowing());
	}

	private static String titles(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listView);
		ListAdapter rows = rows(list);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			l.add(((TextView) rows.getView(i, null, list).findViewById(R.id.textView_name)).getText().toString());
		return l.toString();
	}

	private static String shown(Activity a) {
		ListAdapter rows = rows((ListView) a.findViewById(R.id.listView));
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			l.add(((Book) rows.getItem(i)).mName);
		return l.toString();
	}
}
