/*
 * Drives the registration, login and password-change screens end to end, with ServerRule providing
 * the server for every test, under a plain Application rather than the app's own. Each test types
 * into EditTexts and clicks a button. waitFor then polls until the screen finishes or the expected
 * toast shows. Finally the test checks VipUserCache for the login state the screens left.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.ServerRule;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Login, registration and password change through the screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountScreensTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void registeringANewPhoneLogsIn() throws Exception {
		// A number other than ServerRule.PHONE, so registration creates a new account instead of
		// meeting the one the login tests use.
		String phone = "13912345678";
		Activity regist = Robolectric.setupActivity(RegistActivity.class);
		type(regist, R.id.et_phone, phone);
		regist.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The wait for the toast above means the send request has completed before the code is
		// typed.
		type(regist, R.id.et_code, ServerRule.smsCode(phone));
		type(regist, R.id.et_password, "abcd1234");
		regist.findViewById(R.id.btn_regist).performClick();
		// The screen finishing is the signal that registration stored the login, which the three
		// asserts read through a new cache.
		waitFor(regist::isFinishing);
		assertTrue(cache().getIsLogin());
		assertEquals(phone, cache().getUserName());
		assertEquals(phone, cache().getphone());
	}

	@Test
	public void passwordChangeLogsOut() throws Exception {
		// Logs in with the rule's account and waits for the login screen to close before opening
		// the change screen.
		waitFor(login(ServerRule.PHONE, ServerRule.PASSWORD)::isFinishing);
		Activity modify = Robolectric.setupActivity(ModifyPasswordActivity.class);
		type(modify, R.id.et_old_password, ServerRule.PASSWORD);
		type(modify, R.id.et_new_password, "newpass99");
		modify.findViewById(R.id.right_btn).performClick();
		waitFor(modify::isFinishing);
		// 200 is the result code the change screen sets on success.
		assertEquals(200, shadowOf(modify).getResultCode());
		assertFalse(cache().getIsLogin());
		// After the change the stored user name is cleared to the empty string.
		assertEquals("", cache().getUserName());
		// the old password no longer logs in
		login(ServerRule.PHONE, ServerRule.PASSWORD);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static VipUserCache cache() {
		// A new cache is built on the application context on each call.
		return new VipUserCache(RuntimeEnvironment.getApplication());
	}

	/**
	 * Returns the login screen without waiting, so each caller picks its own end condition:
	 * finishing on success, a toast on failure.
	 */
	private static Activity login(String name, String password) {
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_login_name, name);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** HTTP runs on real threads; its callbacks wait in the paused main looper. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each sleep, so one already true costs no wait; at most
		// 200 rounds of 50 ms, about 10 s, each ending with an idle that runs the callbacks posted
		// meanwhile.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}
}
