/*
 * Runs the app once under Robolectric against the test server that ServerRule starts. It follows
 * the launcher screen through at most two further screens. Each screen is built, given about three
 * seconds for its background work, and then printed with its visible texts and a PNG of its
 * window. main runs this same test through JUnitCore and turns the result into the process exit
 * code.
 */
package com.ixvovel.cdsz.b10.ywcb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.ui.GuideActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): the host's part only. With the server stand-in running behind the proxy setting, Robolectric
 * launches the manifest's launcher activity through the real application class, lets the splash timer run, and reports
 * each screen it reaches (its visible texts and a screenshot under target/screens/). Run with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	/**
	 * Before the test, ServerRule copies the seed data, starts the test server and resets it.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// The exit status is 0 only when the test passed.
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity screen = show(launch);
		for (int i = 0; i < 2; i++) {
			// Three seconds of main-looper time let the splash screen's timer fire and start the
			// next screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The tap stands in for the user only when nothing started on its own and the screen
			// is the guide. On any other screen, a null intent ends the walk.
			if (next == null && screen instanceof GuideActivity) {
				// The user taps the guide's button.
				screen.findViewById(R.id.goView).performClick();
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (next == null) break;
			screen = show(next);
		}
	}

	private static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Thirty rounds of a real 100 ms sleep followed by an idle give background requests about
		// three seconds to post their results to the main thread before the screen is read.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		// There is one file per activity class, so a screen reached twice overwrites its earlier
		// shot.
		File png = new File("target/screens", type.getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + type.getName() + "\n  texts:" + texts + "\n  screenshot: " + png.getAbsolutePath());
		return activity;
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is not visible is skipped together with its whole subtree. Only non-empty
		// TextView texts are collected, in tree order, and buttons and edit boxes count because
		// they are TextView subclasses.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
