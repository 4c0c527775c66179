// Host stand-in for the PDF reader engine's viewer (org.ebookdroid.ui.viewer): shows which book is open and goes back.
package org.ebookdroid.ui.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewerActivity extends Activity {
	/** The book to show, set by the host app before it starts the viewer. */
	public static String userId;
	public static String bookID;
	public static int probationRate;
	public static String bookPath;
	public static String bookTitle;
	public static String coverPath;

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
		book.setText(bookTitle + "\n" + bookPath);
		pane.addView(back);
		pane.addView(book);
		setContentView(pane);
	}

	/** The Back key goes through doGoBack. */
	@Override
	public void onBackPressed() {
		doGoBack();
	}

	/** Leaves the viewer. */
	protected void doGoBack() {
		finish();
	}
}
