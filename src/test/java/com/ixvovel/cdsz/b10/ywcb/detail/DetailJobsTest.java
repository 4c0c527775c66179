/*
 * Drives the book detail screen and the screens it leads to (comments, sharing, download and
 * reading, the trial limit, e-book payment and paper orders) under Robolectric, against the server
 * that ServerRule runs, whose JSON a test may edit with seed. Activities are built with
 * Robolectric, clicked through their views and then polled with waitFor, because network and
 * download work finishes on real threads and posts back to the main looper. Login is faked by
 * writing VipUserCache before an activity is built, so tests that need the logged-out path open a
 * screen first. Small helpers read view text, unwrap header adapters and rebind rows on recycled
 * views, so list contents can be checked.
 */
package com.ixvovel.cdsz.b10.ywcb.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.ServerRule;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.DataBase;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.help.ShareAndOptimizedHelper;
import com.ixvovel.cdsz.b10.ywcb.ui.BookAllCommentsActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookBuyActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookCatagolueActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.BookDetailActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.LoginActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.MainActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.MyorderActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.PaymentActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.PulishiCommentActivity;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.ui.WXShareActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs J11–J16 and J32: book detail, favourite/cart, comments, download and read, trial limit, buying, share, orders. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	/**
	 * As a JUnit rule this wraps every test in the class; the static seed, offline and setPaid
	 * calls below change what the server answers for the rest of the test or for one block.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Robolectric's application, used as the context for intents, the user cache and the database
	 * in every test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The database is set up against the test application before any activity is built, since
		// the detail, shelf and progress calls below read it.
		DataBase.initDataBase(app);
		// a device whose storage is mounted (downloads need it)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Polls every 50 ms for up to 15 s, idling the main looper after each sleep so that callbacks
	 * posted by worker threads run; a condition already true returns without idling, and one still
	 * false after the deadline fails with "timed out".
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Writes the seeded user id and a logged-in flag; only activities built after this call are
	 * expected to see the user.
	 */
	private void login() {
		VipUserCache user = new VipUserCache(app);
		user.setUserId(ServerRule.USER_ID);
		user.setIsLogin(true);
	}

	/**
	 * setup() takes the activity through create, start and resume; the visible scroll view is what
	 * the test waits on as the sign that the book's detail has arrived.
	 */
	private BookDetailActivity open(String id) throws InterruptedException {
		Intent intent = new Intent(app, BookDetailActivity.class).putExtra("id", id);
		final BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		waitFor(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * Reads a TextView's text from an activity; the overload below does the same inside a row view
	 * returned by an adapter.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Idling after the click runs whatever the click posted to the main looper, so the next assert
	 * sees its effect.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added;
	 * unwrapping keeps counts and positions to the comment rows alone.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The words a comment row shows when it is bound to a view recycled from another comment's row. */
	private static String recycledContent(ListView list, int row) {
		ListAdapter comments = rows(list);
		// The other row is built first with a null convertView, so its view holds that row's
		// words; passing it as convertView for the asked row means any field the adapter leaves
		// unset still shows the other comment. For row 1 the view comes from row 0, and for row 0
		// from row 1.
		View recycled = comments.getView(row, comments.getView(row == 0 ? 1 : 0, null, list), list);
		return ((TextView) recycled.findViewById(R.id.textView_content)).getText().toString();
	}

	/** Taps the detail's download button and waits until readButton says readLabel (the download is over). */
	private void download(final BookDetailActivity a, final String readLabel, final int readButton) throws InterruptedException {
		// The same button starts the download and later reads the book, so the wait is on the
		// label of readButton, which differs between a free book and a trial.
		click(a, R.id.freeReadButton);
		waitFor(() -> text(a, readButton).equals(readLabel));
	}

	@Test
	public void pricedBookShowsPricesButtonsRelatedAndComments() throws Exception {
		// An author string holding an ampersand checks that text the parser splits at the entity
		// is joined back whole.
		ServerRule.seed(json -> {
			json.getAsJsonArray("books").get(1).getAsJsonObject().addProperty("authors", "苏晚 & 林舟");
			// a rating without words
			json.getAsJsonArray("comments").get(0).getAsJsonObject().addProperty("content", "");
		});
		final BookDetailActivity a = open("1002");
		assertEquals("海边的灯塔", text(a, R.id.bookNameView));
		assertEquals("a text split by the parser at the entity is whole", "作者：苏晚 & 林舟", text(a, R.id.authorView));
		assertEquals("原价:￥ 12.00", text(a, R.id.eCostPriceView));
		assertEquals("促价: ￥ 6.00", text(a, R.id.ePromotePriceView));
		assertEquals("售￥ 29.90", text(a, R.id.paperPriceView));
		assertEquals("定价:￥ 39.80", text(a, R.id.paperFixPriceView));
		assertEquals("电子书购买", text(a, R.id.ebookPaymentButton));
		assertEquals("免费试读", text(a, R.id.freeReadButton));
		assertTrue(a.findViewById(R.id.ebookPaymentButton).isShown() && a.findViewById(R.id.paperBugButton).isShown());
		waitFor(() -> a.findViewById(R.id.allCommentTextView).isShown() && a.findViewById(R.id.books_viewPager).isShown());
		assertEquals("全部2条评论", text(a, R.id.allCommentTextView));
		ListView comments = (ListView) a.findViewById(R.id.commentListView);
		assertEquals(2, rows(comments).getCount());
		// The test does not fix the order of the two seeded comments, so the wordless one is found
		// by its reviewer's name in row 0, otherwise it is row 1.
		int wordless = text(rows(comments).getView(0, null, comments), R.id.textView_name).equals("读者二") ? 0 : 1;
		assertEquals("", recycledContent(comments, wordless));
		// seven other books of its category, three a page
		assertEquals(3, ((ViewPager) a.findViewById(R.id.books_viewPager)).getAdapter().getCount());
		click(a, R.id.categolueView);
		Intent catalogue = shadowOf(a).getNextStartedActivity();
		assertEquals(BookCatagolueActivity.class.getName(), catalogue.getComponent().getClassName());
		// The catalogue is handed on as one string of chapter titles joined by newlines.
		assertEquals("第一章 开篇\n第二章 展开\n第三章 尾声", catalogue.getStringExtra("catagolue"));

		// with the server unreachable the detail's loading dialog still closes
		ServerRule.offline(() -> {
			// A second detail for the same book is built while the server is unreachable; the wait
			// on the static LoadingDialog.dialog checks that the failure path closes it.
			Robolectric.buildActivity(BookDetailActivity.class, new Intent(app, BookDetailActivity.class).putExtra("id", "1002")).setup();
			waitFor(() -> !LoadingDialog.dialog.isShowing());
			return null;
		});
	}

	@Test
	public void favouriteAndCartNeedLoginToggleAndAnswerAlready() throws Exception {
		// Opened before login() so the favourite click meets the logged-out branch: a toast and a
		// start of LoginActivity.
		final BookDetailActivity out = open("1002");
		click(out, R.id.bookCollectView);
		assertEquals("请先登录再收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		login();
		// Both screens load before either adds to the cart, so b still offers the cart and its
		// click reaches the server, which refuses the second add with the already-in-cart toast.
		final BookDetailActivity a = open("1002"), b = open("1002");
		click(a, R.id.bookCollectView);
		waitFor(() -> text(a, R.id.bookCollectView).equals("已收藏"));
		click(a, R.id.bookCollectView);
		waitFor(() -> text(a, R.id.bookCollectView).equals("收藏"));
		click(a, R.id.bookPurchaseView);
		waitFor(() -> text(a, R.id.bookPurchaseView).equals("已在购物车"));
		click(b, R.id.bookPurchaseView);
		waitFor(() -> "已加入到购物车或已经购买过这本书!".equals(ShadowToast.getTextOfLatestToast()));
		// A freshly opened detail takes the in-cart label from the server's state, not from a's
		// screen.
		assertEquals("已在购物车", text(open("1002"), R.id.bookPurchaseView));
	}

	@Test
	public void commentRefusedUnderTenCharactersThenPublished() throws Exception {
		ServerRule.seed(json -> json.getAsJsonArray("comments").get(0).getAsJsonObject().addProperty("content", ""));
		login();
		Intent intent = new Intent(app, PulishiCommentActivity.class).putExtra("id", "1002");
		final PulishiCommentActivity p = Robolectric.buildActivity(PulishiCommentActivity.class, intent).setup().get();
		((EditText) p.findViewById(R.id.editText2)).setText("太短了");
		click(p, R.id.right_btn);
		assertEquals("评论至少10字, 最多140字!", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		((EditText) p.findViewById(R.id.editText2)).setText("守塔人的故事写得温柔 & 有力量。");
		// unsent while the server is unreachable: its loading dialog closes
		ServerRule.offline(() -> {
			// With the server unreachable the send fails with a toast starting with the failure
			// text, and its loading dialog must be closed again.
			click(p, R.id.right_btn);
			waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("评论失败"));
			assertFalse(LoadingDialog.dialog.isShowing());
			return null;
		});
		// The same text sent again with the server back finishes the activity with result code
		// 200.
		click(p, R.id.right_btn);
		waitFor(p::isFinishing);
		assertEquals(200, shadowOf(p).getResultCode());

		intent = new Intent(app, BookAllCommentsActivity.class).putExtra("id", "1002");
		final ListView list = (ListView) Robolectric.buildActivity(BookAllCommentsActivity.class, intent).setup().get()
				.findViewById(R.id.listView);
		// Three rows: the two seeded comments plus the one just published.
		waitFor(() -> rows(list) != null && rows(list).getCount() == 3);
		View first = rows(list).getView(0, null, list);
		assertEquals("守塔人的故事写得温柔 & 有力量。", ((TextView) first.findViewById(R.id.textView_content)).getText().toString());
		// A comment from today shows its date as month-day, so the expected text is built from the
		// current date.
		assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), ((TextView) first.findViewById(R.id.textView_time)).getText().toString());
		// the wordless rating, in a row recycled from a comment, shows no words
		int wordless = text(rows(list).getView(1, null, list), R.id.textView_name).equals("读者二") ? 1 : 2;
		assertEquals("", recycledContent(list, wordless));
	}

	@Test
	public void shareTakesTheServersLinkAndWeChatShareNeedsTextAndTheClient() throws Exception {
		ServerRule.seed(json -> json.getAsJsonObject("share").addProperty("share_url", "http://books.example/share/j16.html"));
		final BookDetailActivity a = open("1002");
		click(a, R.id.shareView);
		// Sharing itself is reported as unavailable, yet the helper has still stored the link the
		// server sent.
		waitFor(() -> "书城：分享功能暂不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://books.example/share/j16.html", ShareAndOptimizedHelper.getInstance().getShareURL());

		Intent intent = new Intent(app, WXShareActivity.class).putExtra("url", "http://books.example/share/j16.html")
				.putExtra("name", "海边的灯塔").putExtra("author", "苏晚").putExtra("imagepath", "cover/1002.png")
				.putExtra("isWechat", "Wechat");
		WXShareActivity share = Robolectric.buildActivity(WXShareActivity.class, intent).setup().get();
		// The share box starts with a text built from the book's name passed in the intent.
		assertEquals("#好书推荐#  《海边的灯塔》  ", ((EditText) share.findViewById(R.id.share_edit)).getText().toString());
		((EditText) share.findViewById(R.id.share_edit)).setText("");
		// An empty share text is refused with a toast before any client is tried.
		click(share, R.id.imageView_send);
		assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
		((EditText) share.findViewById(R.id.share_edit)).setText("好书推荐");
		// With text present the send goes on, and in the test environment the share client is
		// reported unavailable while the activity stays open.
		click(share, R.id.imageView_send);
		assertEquals("客户端不可用", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
	}

	@Test
	public void downloadHonoursWifiOnlyThenReadOpensEpubAtBookPath() throws Exception {
		// With the Wi-Fi-only setting on and no Wi-Fi connection under Robolectric, the download
		// is refused and the button keeps its free-download label.
		new VipUserCache(app).setWifiIsOpen(true);
		final BookDetailActivity a = open("1001");
		assertEquals("免费下载", text(a, R.id.freeReadButton));
		click(a, R.id.freeReadButton);
		assertEquals("wifi没有连接，已设置只有在wifi情况下下载。", ShadowToast.getTextOfLatestToast());
		assertEquals("免费下载", text(a, R.id.freeReadButton));

		new VipUserCache(app).setWifiIsOpen(false);
		// Book 1001 is free, so once it is downloaded the payment button becomes the read button.
		download(a, "阅读", R.id.ebookPaymentButton);
		Book shelf = BookDataManager.getBookByID(a, "1001");
		// The shelf row for the book is stored with state 1 once the download is over.
		assertEquals(1, shelf.state);
		click(a, R.id.ebookPaymentButton);
		// A downloaded book is opened from localbookbasepath followed by the book id and
		// book/book.epub, which must exist as a file after unpacking.
		String path = Constants.localbookbasepath + "1001/book/book.epub";
		assertEquals(FBReader.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(path, FBReader.bookPath);
		assertTrue(new File(path).isFile());
	}

	@Test
	public void trialBookLimitAsksToBuy() throws Exception {
		login();
		final BookDetailActivity a = open("1002");
		// For a priced book the free-read button downloads the trial and then reads as the
		// trial-open label.
		download(a, "打开试读", R.id.freeReadButton);
		click(a, R.id.freeReadButton);
		Intent read = shadowOf(a).getNextStartedActivity();
		// The reader is handed the trial rate of 20 percent through FBReader's static field before
		// it starts.
		assertEquals(20, FBReader.probationRate);
		// Starting the reader with the intent the detail sent shows the trial-limit dialog; its
		// positive button leads to PaymentActivity carrying the same book.
		final FBReader reader = Robolectric.buildActivity(FBReader.class, read).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本书可免费试读20%，购买后可阅读全文。", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final ShadowActivity shadow = shadowOf(reader);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent pay = shadow.getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("1002", ((Book) pay.getSerializableExtra("book")).mBookID);
	}

	@Test
	public void buyingUnpaidThenPaidRecordsPurchaseAndOffersDownload() throws Exception {
		login();
		final BookDetailActivity a = open("1002");
		click(a, R.id.ebookPaymentButton);
		// The payment screen is started for a result, so its intent is kept to hand the outcome
		// back to the detail afterwards.
		ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
		final PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, forResult.intent).setup().get();
		// The server has not yet marked the order paid, so the first attempt shows the unpaid
		// result and the screen stays open.
		click(pay, R.id.btn_pay);
		waitFor(() -> text(pay, R.id.tv_result).length() > 0);
		assertEquals("支付未完成，未能购买。", text(pay, R.id.tv_result));
		assertFalse(pay.isFinishing());

		ServerRule.setPaid(true);
		click(pay, R.id.btn_pay);
		waitFor(pay::isFinishing);
		// The finished payment's code and intent are delivered to the detail by hand with
		// receiveResult.
		shadowOf(a).receiveResult(forResult.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		// After purchase the free-read button becomes a plain download and the payment button is
		// gone, both on this screen and on a newly opened one.
		assertEquals("下载", text(a, R.id.freeReadButton));
		assertEquals(View.GONE, a.findViewById(R.id.ebookPaymentButton).getVisibility());
		BookDetailActivity reopened = open("1002");
		assertEquals("下载", text(reopened, R.id.freeReadButton));
		assertFalse(reopened.findViewById(R.id.bookPurchaseView).isShown());
		// the bought book is downloaded whole: the shelf keeps no trial limit for it
		click(a, R.id.freeReadButton);
		// A bought book downloads whole, so its stored trial rate stays 0 once the download state
		// reaches 1.
		waitFor(() -> BookDataManager.getBookProgress(a, "1002").state == 1);
		assertEquals(0, BookDataManager.getBookProgress(a, "1002").mProbationRate);
	}

	@Test
	public void paperBookIsOrderedToTheDefaultAddress() throws Exception {
		login();
		BookDetailActivity a = open("1002");
		click(a, R.id.paperBugButton);
		final BookBuyActivity buy = Robolectric.buildActivity(BookBuyActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The order screen is ready once it has loaded the user's default address, shown by its
		// name.
		waitFor(() -> text(buy, R.id.tvName).equals("读者一"));
		// One tap on plus raises the quantity to two, which the order list later shows as x2.
		click(buy, R.id.btn_plus);
		click(buy, R.id.btn_pay);
		waitFor(() -> text(buy, R.id.tv_result).length() > 0);
		// The order is placed but not paid, so the result text says it was submitted and payment
		// is unfinished.
		assertEquals("订单已提交，支付未完成。", text(buy, R.id.tv_result));

		// the user tab's 我的订单 lists it
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.user_layout);
		// Tabs of MainActivity are activities run by its LocalActivityManager, so the user tab is
		// fetched from there to click its orders entry.
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		click(tab, R.id.myorder_layout);
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(MyorderActivity.class.getName(), next.getComponent().getClassName());
		final ListView orders = (ListView) Robolectric.buildActivity(MyorderActivity.class, next).setup().get().findViewById(R.id.listView);
		waitFor(() -> orders.getAdapter() != null);
		assertEquals(1, orders.getAdapter().getCount());
		View row = orders.getAdapter().getView(0, null, orders);
		assertEquals("海边的灯塔", ((TextView) row.findViewById(R.id.textView_name)).getText().toString());
		assertEquals("x2", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("未发送", ((TextView) row.findViewById(R.id.tv_send)).getText().toString());
	}
}
