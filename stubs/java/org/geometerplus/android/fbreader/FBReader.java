// Host stand-in for the EPUB/TXT reader engine (org.geometerplus...fbreader): shows which book is open and asks the
// host app's Purchase hook about a trial book.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mouee.fbreader.interfaces.Purchase;

public class FBReader extends Activity {
	/** Set by the host app before it starts the reader. */
	public static Purchase purchase;
	public static String mainApplicationName;
	public static int mainApplicationLauncherId;
	public static String mainApplicationLinkURL;
	public static int locktime;
	public static String bookID;
	public static String userId;
	public static int probationRate;
	public static String bookPath;
	public static String coverPath;
	public static String bookName;

	/** The hook this reader registered with, kept for unregistering. */
	private Purchase mPurchase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout pane = new LinearLayout(this);
		pane.setOrientation(LinearLayout.VERTICAL);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView book = new TextView(this);
		book.setText(bookName + "\n" + bookPath);
		pane.addView(back);
		pane.addView(book);
		setContentView(pane);

		mPurchase = purchase;
		mPurchase.registerReceiver(this);
		// A trial book (rate not 0) asks for the purchase when it is opened.
		if (probationRate != 0)
			mPurchase.tipPurchase(this, probationRate, bookID);
	}

	@Override
	protected void onDestroy() {
		mPurchase.unregisterReceiver(this);
		super.onDestroy();
	}
}
