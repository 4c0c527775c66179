/*
 * Exercises the user tab and the screens it opens: login state, logout, the silent relogin after a
 * server-side password change, password reset, nickname, addresses, about and feedback, Weibo
 * binding and the lock time. Each screen is built with Robolectric, often from the intent its
 * parent started, so results between screens are handed over by hand. waitFor bridges the real
 * HTTP threads and the paused main looper. post, addresses and status read the server's state
 * directly to check what the screens sent.
 */
package com.ixvovel.cdsz.b10.ywcb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.ServerRule;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.ui.AboutActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.AddAddressActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.FeedbackActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.ForgetActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.ForgetCompleteActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.InfoSettingActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.LockScreenActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.LoginActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.MainActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.ModifyNameActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.MyaddressActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.UserActivity;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.geometerplus.android.fbreader.FBReader;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user tab and the screens it opens (jobs J28–J35), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void loginShowsTheLoggedInTab() throws Exception {
		// Before any login the cache holds no user, so the tab shows the logged-out text and its
		// login row.
		UserActivity tab = userTab();
		assertEquals("未登录", text(tab, R.id.login_state));
		tab.findViewById(R.id.login_layout).performClick();
		// The login row only starts LoginActivity; the actual login runs below on a separate
		// screen.
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		login();
		// A new main screen is built so its tab reads the stored login afresh.
		tab = userTab();
		assertEquals("已登录", text(tab, R.id.login_state));
		assertEquals(ServerRule.PHONE, text(tab, R.id.tv_user_name));
		assertEquals(View.GONE, tab.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.exit_btn).getVisibility());
	}

	@Test
	public void logoutReturnsToTheLoggedOutTab() throws Exception {
		login();
		UserActivity tab = userTab();
		// Logging out is local: the cache and the tab change at once, with no wait.
		tab.findViewById(R.id.exit_btn).performClick();
		assertFalse(cache().getIsLogin());
		assertEquals("", cache().getUserId());
		assertEquals("未登录", text(tab, R.id.login_state));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.exit_btn).getVisibility());
	}

	@Test
	public void aPasswordChangedOnTheServerSendsTheSilentReloginToLogin() throws Exception {
		login();
		// Changes the password on the server directly, so the credentials the app cached no longer
		// match.
		post("http://api.example/alliance/front/login/updatePWD", "userName=" + ServerRule.PHONE + "&oldPassword="
				+ ServerRule.PASSWORD + "&newPassword=changed99");
		// Opening the tab sets off the silent relogin; with the old password it fails, shows the
		// toast, logs the cache out and starts LoginActivity.
		UserActivity tab = userTab();
		waitFor(() -> "密码已修改，请重新登录。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cache().getIsLogin());
		assertEquals("未登录", text(tab, R.id.login_state));
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsResetWithTheServersCode() throws Exception {
		Activity forget = Robolectric.setupActivity(ForgetActivity.class);
		type(forget, R.id.et_email, ServerRule.PHONE);
		forget.findViewById(R.id.btn_next).performClick();
		// peek leaves the intent queued, so the get on the next line still returns it.
		waitFor(() -> shadowOf(forget).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(forget).getNextStartedActivityForResult().intent;
		// The completion screen is built from the intent the first screen started for a result.
		Activity complete = Robolectric.buildActivity(ForgetCompleteActivity.class, next).setup().get();
		// Picks a code that cannot be right: if the server's code were 000000 it types 111111,
		// otherwise 000000.
		type(complete, R.id.yan, "000000".equals(ServerRule.smsCode(ServerRule.PHONE)) ? "111111" : "000000");
		type(complete, R.id.new_passworde, "reset1234");
		complete.findViewById(R.id.exit_btn).performClick();
		// The wrong code is rejected with a toast checked without any wait.
		assertEquals("验证码不正确, 请检查后重新输入!", ShadowToast.getTextOfLatestToast());
		type(complete, R.id.yan, ServerRule.smsCode(ServerRule.PHONE));
		complete.findViewById(R.id.exit_btn).performClick();
		waitFor(complete::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// 1001 is the result code the completion screen sets after a successful reset.
		assertEquals(1001, shadowOf(complete).getResultCode());
		// Logging in with the new password straight against the server returns a reply holding the
		// account's user id, which shows the reset took effect there.
		assertTrue(post("http://api.example/alliance/front/login/login", "userName=" + ServerRule.PHONE + "&password=reset1234")
				.contains("<USERID>" + ServerRule.USER_ID + "</USERID>"));
	}

	@Test
	public void aNewNicknameIsShown() throws Exception {
		login();
		Activity info = Robolectric.setupActivity(InfoSettingActivity.class);
		info.findViewById(R.id.name_layout).performClick();
		// The name row starts ModifyNameActivity for a result, which is handed back to the info
		// screen below.
		Intent next = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(ModifyNameActivity.class.getName(), next.getComponent().getClassName());
		Activity modify = Robolectric.buildActivity(ModifyNameActivity.class, next).setup().get();
		// The screen shows the account's current nickname as the server gave it.
		assertEquals("读者一", text(modify, R.id.ori_name));
		type(modify, R.id.et_new_name, "新名字");
		// with the server unreachable the change fails and its loading dialog closes (the next test resets the proxy)
		String port = System.getProperty("http.proxyPort");
		// With the proxy port set to 1 the request cannot connect, so the failure path runs.
		System.setProperty("http.proxyPort", "1");
		modify.findViewById(R.id.right_btn).performClick();
		waitFor(() -> "昵称修改失败，请重试。".equals(ShadowToast.getTextOfLatestToast()));
		// The failure path has to dismiss the shared loading dialog, or it would stay up over the
		// screen.
		assertFalse(LoadingDialog.dialog.isShowing());
		// Restores the saved port so the retry below reaches the server.
		System.setProperty("http.proxyPort", port);
		modify.findViewById(R.id.right_btn).performClick();
		waitFor(modify::isFinishing);
		// Screens built separately are not linked, so the nickname screen's result code is
		// delivered to the info screen by hand, with no data attached.
		shadowOf(info).receiveResult(next, shadowOf(modify).getResultCode(), null);
		assertEquals("新名字", text(info, R.id.et_name));
	}

	@Test
	public void anAddressIsAddedEditedMadeDefaultAndDeleted() throws Exception {
		login();
		// The list starts with the one address the server already holds, in manage mode (fromid
		// 0).
		MyaddressActivity list = addressList(0, 1);
		list.findViewById(R.id.btAdd).performClick();
		// The add screen is built from the intent the list's add button started.
		Activity add = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		type(add, R.id.et_name, "张三");
		type(add, R.id.et_phone, "13900000000");
		type(add, R.id.et_region, "北京市");
		type(add, R.id.et_address, "长安街1号");
		add.findViewById(R.id.right_btn).performClick();
		// Waits for the save's reply, after which the add screen closes.
		waitFor(add::isFinishing);

		list = addressList(0, 2);
		// The edit icon on the new row, position 1, starts the same screen filled in with that
		// address, as the next assert checks.
		row(list, 1).findViewById(R.id.img_bianji).performClick();
		Activity edit = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("张三", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
		type(edit, R.id.et_name, "李四");
		edit.findViewById(R.id.right_btn).performClick();
		waitFor(edit::isFinishing);
		// Reads the server's list directly: the edited name is stored in the userAddsee field of
		// the second address.
		assertEquals("李四", addresses().getJSONObject(1).getString("userAddsee"));

		// pick mode: each drawing of the checked row makes its address the default (first the seeded one)
		list = addressList(1, 2);
		// The pause lets the default request sent while the list drew reach the server before the
		// click adds one for row 1.
		Thread.sleep(300);
		row(list, 1).findViewById(R.id.layoutSelect).performClick();
		// The wait ends only once the server has row 1 as default (status 1) and row 0 cleared
		// (status 0).
		waitFor(() -> status(1).equals("1") && status(0).equals("0"));

		MyaddressActivity deleting = addressList(0, 2);
		View delete = ((ViewGroup) row(deleting, 1)).getChildAt(1); // the row's swipe-out 删除
		// with the server unreachable the delete fails and its loading dialog closes
		ServerRule.offline(() -> {
			// Clicked inside offline, so the delete request fails and its failure toast appears.
			delete.performClick();
			waitFor(() -> "地址删除失败，请重试。".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(LoadingDialog.dialog.isShowing());
			// The block returns a value because offline is given one that does.
			return null;
		});
		// Back online, the same delete view now succeeds and the list screen finishes.
		delete.performClick();
		waitFor(deleting::isFinishing);
		assertEquals("删除成功。", ShadowToast.getTextOfLatestToast());
		// Two addresses minus the deleted one leaves one on the server.
		assertEquals(1, addresses().length());
	}

	@Test
	public void aboutShowsTheVersionAndFeedbackIsSentOnceValid() throws Exception {
		UserActivity tab = userTab();
		tab.findViewById(R.id.about_layout).performClick();
		// Each screen here is built from the intent its parent started, so it opens as the app
		// would open it.
		Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		assertEquals("版本：V1.0", text(about, R.id.tv_about_version));
		about.findViewById(R.id.feedback_layout).performClick();
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
		// A valid contact but no content: the content check fails first.
		type(feedback, R.id.et_contact, "reader@mail.example");
		feedback.findViewById(R.id.right_btn).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// Now content is present but the contact is not valid, so the contact check is the one
		// that fails.
		type(feedback, R.id.et_contact, "not-a-contact");
		type(feedback, R.id.et_content, "希望增加更多历史书。");
		feedback.findViewById(R.id.right_btn).performClick();
		assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
		// Neither failed check closes the screen.
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.et_contact, "reader@mail.example");
		feedback.findViewById(R.id.right_btn).performClick();
		// Only the valid pair gets through; the screen closes on the server's reply.
		waitFor(feedback::isFinishing);
		assertEquals("提交成功，谢谢您的建议反馈。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSinaRowShowsAfterALoginAndBindingFailsWithoutAnAccount() throws Exception {
		// The controller is kept so the same main screen can be paused and resumed around the
		// login.
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
		UserActivity tab = userTab(start.get());
		assertEquals(View.GONE, tab.findViewById(R.id.sina_layout).getVisibility());
		// Pausing and then resuming the main screen is what makes its tab show the Weibo row after
		// the login.
		start.pause();
		login();
		start.resume();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.sina_layout).getVisibility());
		// the share SDK has no Weibo account or client here: its error leaves the row unbound
		tab.findViewById(R.id.sina_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未绑定", text(tab, R.id.sina_name));
	}

	@Test
	public void theLockTimeReachesTheTabAndTheReader() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserActivity tab = userTab(main);
		// The lock row starts LockScreenActivity, built below from that intent.
		tab.findViewById(R.id.lockscreen_layout).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		Activity lock = Robolectric.buildActivity(LockScreenActivity.class, next).setup().get();
		// The second radio button is the two-minute choice, 2 × 60 × 1000 = 120000 ms.
		lock.findViewById(R.id.RadioButton2).performClick();
		// Idling lets the choice reach the tab already open, not only the cache.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2分钟", text(tab, R.id.tv_lock));
		assertEquals(2 * 60 * 1000, cache().getLockTime());
		// A new main screen's tab reads the same two minutes back.
		assertEquals("2分钟", text(userTab(), R.id.tv_lock));

		// a book opened from the shelf hands the time to the reader
		File epub = new File(tab.getFilesDir(), "山间晨雾.epub");
		// Writes a small file so the book's path names a file that exists.
		Files.write(epub.toPath(), "epub".getBytes(StandardCharsets.UTF_8));
		Book book = new Book();
		book.mBookID = "2001";
		book.mName = "山间晨雾";
		book.mBookType = 12;
		book.mPath = epub.getPath();
		book.isLocal = "true";
		book.state = 2;
		// Registers the file as a local book so the shelf lists it.
		BookDataManager.createNewLocalBook(tab, book);
		// Resetting the reader's static lock time makes the final check prove that opening the
		// book set it.
		FBReader.locktime = -1;
		main.findViewById(R.id.bookshelf_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView shelf = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.bookshelf_grid);
		// The shelf's adapter fills asynchronously, so the wait holds until it shows exactly this
		// one book.
		waitFor(() -> shelf.getAdapter() != null && shelf.getAdapter().getCount() == 1);
		// Clicking position 0 opens the book, which sets the reader's static book path and lock
		// time.
		shelf.performItemClick(null, 0, 0);
		assertEquals(epub.getPath(), FBReader.bookPath);
		assertEquals(2 * 60 * 1000, FBReader.locktime);
	}

	/** The user tab of a freshly started main screen. */
	private static UserActivity userTab() throws InterruptedException {
		// Each call builds a new main screen, so its tab reads the current state from the start.
		return userTab(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	private static UserActivity userTab(MainActivity main) {
		main.findViewById(R.id.user_layout).performClick();
		// The idle lets the tab switch finish before the current activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (UserActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private static void login() throws InterruptedException {
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_login_name, ServerRule.PHONE);
		type(login, R.id.et_login_password, ServerRule.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// Returns only once the login screen has closed, which follows a successful login.
		waitFor(login::isFinishing);
	}

	/** The address screen (fromid 1 = pick mode) once it lists that many addresses. */
	private static MyaddressActivity addressList(int fromid, int count) throws InterruptedException {
		// the screen logs the app's signatures, which a Robolectric package lacks
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Set before each build, since the list reads the package's signatures while it starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[] {
				new Signature("00") };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyaddressActivity.class).putExtra("fromid", fromid);
		MyaddressActivity list = Robolectric.buildActivity(MyaddressActivity.class, intent).setup().get();
		ListView view = (ListView) list.findViewById(R.id.listView);
		// The rows come from an HTTP reply, so the wait is for the list to draw exactly that many
		// of them.
		waitFor(() -> view.getChildCount() == count);
		return list;
	}

	/** The row the list shows. */
	private static View row(MyaddressActivity list, int position) {
		// getChildAt counts the rows drawn, so positions match the data only while the list shows
		// from its top.
		return ((ListView) list.findViewById(R.id.listView)).getChildAt(position);
	}

	private static JSONArray addresses() throws Exception {
		// Asks the server directly for the addresses of the rule's user, to check what the screens
		// saved.
		return new JSONObject(post("http://api.bookstore.example:8080/alliance/paperbook/myaddress", "uid=" + ServerRule.USER_ID))
				.getJSONArray("addresses");
	}

	private static String status(int position) {
		try {
			return addresses().getJSONObject(position).getString("addressStatus");
		} catch (Exception e) {
			return "";
		}
	}

	/** A request to the stand-in, as the server's other clients would make it. */
	private static String post(String url, String body) throws Exception {
		// Opening the output stream makes this a POST with the form-encoded body; no content type
		// is set.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// The whole reply is read as UTF-8; getInputStream throws on an HTTP error status, which
		// fails the calling test.
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static VipUserCache cache() {
		return new VipUserCache(RuntimeEnvironment.getApplication());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** HTTP runs on real threads; its callbacks wait in the paused main looper. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 rounds of 50 ms, about 10 s, idling the main looper after each sleep so
		// posted callbacks run.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A condition still false after the last round fails the test.
		assertTrue(done.getAsBoolean());
	}
}
