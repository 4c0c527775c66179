// Host stand-in for the rich-media book engine (com.hl.android): opens a book folder in an HLActivity.
package com.hl.android;

import android.app.Activity;
import android.content.Intent;

public class HLReader {
	/** Whether the books are opened from a bookshelf; read by each new HLActivity. */
	static boolean shelves;

	public static void setShelves(boolean fromShelves) {
		shelves = fromShelves;
	}

	/** Opens the book at path; without animation the reader appears with no transition. */
	public static void show(Activity activity, String path, boolean animated) {
		Intent intent = new Intent(activity, HLActivity.class);
		intent.putExtra(HLActivity.EXTRA_PATH, path);
		activity.startActivity(intent);
		if (!animated)
			activity.overridePendingTransition(0, 0);
	}
}
