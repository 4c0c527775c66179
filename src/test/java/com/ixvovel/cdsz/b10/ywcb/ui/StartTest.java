/*
 * Checks start-up: the splash screen's timer, the first-run guide, the main screen's bottom bar,
 * and the version prompt the main screen raises from the server's reply. afterSplash runs the
 * splash on Robolectric's paused looper by advancing its clock. settle gives the main screen's
 * real-thread HTTP requests a fixed time, then runs their callbacks. No @Config is set, so the
 * application is the app's own MyApplication, which the first test checks.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.ServerRule;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Runs the splash through its timer and returns the screen it starts. */
	static Intent afterSplash() {
		// setup() takes the splash through create, start and resume before the clock is advanced.
		Activity splash = Robolectric.buildActivity(WelActivity.class).setup().get();
		// Advances the looper clock by 3 s and runs every task due by then, which is how the
		// splash's delayed start fires without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		// Null if the splash started nothing; callers then fail on getComponent.
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Lets the HTTP replies (real threads) reach the main thread. */
	static void settle() throws InterruptedException {
		// There is no condition to poll: a fixed 20 rounds of 100 ms, 2 s in all, so it also
		// serves a test that checks that nothing arrived.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void firstRunOpensTheGuideAndLaterRunsTheMainScreen() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// The first splash run goes to the guide; the second call, in the same test, sees what the
		// first left behind and goes to the main screen.
		assertEquals(GuideActivity.class.getName(), afterSplash().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void guideGoesToTheMainScreen() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// The guide's go view starts the main screen directly, with no looper idling needed.
		guide.findViewById(R.id.goView).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bottomBarSwitchesTabsAndANewerVersionPrompts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the version reply time to arrive before the tabs are checked, so the prompt
		// already exists for the check at the end.
		settle();
		// The store tab is the one shown when the main screen opens.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof NewBookStoreActivity);
		main.findViewById(R.id.bookshelf_layout).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof BookShelfActivity);
		assertTrue(main.findViewById(R.id.tv_bookshelf).isSelected());
		assertFalse(main.findViewById(R.id.tv_bookstore).isSelected());
		main.findViewById(R.id.user_layout).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof UserActivity);
		// The broadcast is delivered only on the idle below; it switches the main screen back to
		// the shelf tab.
		main.sendBroadcast(new Intent("com.ixvovel.change"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof BookShelfActivity);
		// The seed's version 2 is newer than the app's 1.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		// Accepting the prompt makes the main screen start the update screen.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpDataActivity.class.getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSameVersionPromptsNothing() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Raising the package's versionCode to 2 makes the installed version equal to the one the
		// server reports, so the same reply yields no dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 2;
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		// Null means no alert dialog was shown at all during this test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
