package com.ixvovel.cdsz.b10.ywcb.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "loading" dialog: one at a time, kept in dialog until finishLoading closes it. Back closes it too.
 */
public class LoadingDialog {

	public static Dialog dialog;

	public static void isLoading(Context context) {
		finishLoading();
		dialog = progressDialog(context, "正在加载...");
		dialog.show();
	}

	public static void finishLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** A dialog with a spinner and a line of text on a dark rounded box, built in code. */
	static Dialog progressDialog(Context context, String text) {
		Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);
		LinearLayout box = new LinearLayout(context);
		box.setGravity(Gravity.CENTER_VERTICAL);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		box.setBackgroundDrawable(bg);
		box.addView(new ProgressBar(context), new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(pad, 0, 0, 0);
		box.addView(tv);
		d.setContentView(box);
		d.setCancelable(true);
		return d;
	}
}
