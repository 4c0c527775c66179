package com.ixvovel.cdsz.b10.ywcb.utils;

import android.app.Activity;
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
				dropGone(null);
				if (!queue.isEmpty()) {
					queue.getFirst().show();
				}
			}
		});
		dropGone(dialog);
		queue.add(dialog);
		if (!queue.getFirst().isShowing()) {
			queue.getFirst().show();
		}
	}

	/**
	 * A dialog whose screen has finished, or that belongs to an earlier run of the app, would never be
	 * dismissed and so would hold the queue for ever: such dialogs at its head are dropped.
	 */
	private static void dropGone(Dialog next) {
		while (!queue.isEmpty()) {
			Dialog d = queue.getFirst();
			Activity a = d.getOwnerActivity();
			boolean gone = (a != null && (a.isFinishing() || a.isDestroyed())) || (next != null
					&& d.getContext().getApplicationContext() != next.getContext().getApplicationContext());
			if (!gone) {
				return;
			}
			queue.removeFirst();
		}
	}
}
