// Host stand-in for the rich-media book engine's reader screen (com.hl.android): shows which book is open.
package com.hl.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HLActivity extends Activity {
	public static final String EXTRA_PATH = "path";

	/** Opened from a bookshelf: the back control says it returns to the shelf. */
	protected boolean isShelves;
	private Button back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShelves = HLReader.shelves;
		LinearLayout pane = new LinearLayout(this);
		pane.setOrientation(LinearLayout.VERTICAL);
		back = new Button(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView book = new TextView(this);
		book.setText(getIntent().getStringExtra(EXTRA_PATH));
		pane.addView(back);
		pane.addView(book);
		setContentView(pane);
	}

	@Override
	protected void onResume() {
		super.onResume();
		back.setText(isShelves ? "返回书架" : "返回");
	}
}
