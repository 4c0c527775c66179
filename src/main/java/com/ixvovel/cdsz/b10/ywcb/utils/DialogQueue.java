package com.ixvovel.cdsz.b10.ywcb.utils;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * Shows prompt dialogs one at a time: a dialog queued while another is open shows when the
 * earlier ones have been dismissed. Use on the main thread.
 */
public class DialogQueue {

	private static final LinkedList<Dialog> queue = new LinkedList<Dialog>();

	public static void showDialog(Dialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				queue.remove(d);
				if (!queue.isEmpty()) {
					queue.getFirst().show();
				}
			}
		});
		queue.add(dialog);
		if (!queue.getFirst().isShowing()) {
			queue.getFirst().show();
		}
	}
}
