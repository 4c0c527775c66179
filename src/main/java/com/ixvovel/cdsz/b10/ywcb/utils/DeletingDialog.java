package com.ixvovel.cdsz.b10.ywcb.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * The "deleting" dialog shown while books are removed; same shape as LoadingDialog.
 */
public class DeletingDialog {

	public static Dialog dialog;

	public static void isLoading(Context context) {
		finishLoading();
		dialog = LoadingDialog.progressDialog(context, "正在删除...");
		dialog.show();
	}

	public static void finishLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
