package com.ixvovel.cdsz.b10.ywcb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Back on a main screen: asks, then leaves the app by finishing the top screen (the tab host when the
 * caller is one of its tabs).
 */
public class ExitUtil {

	public static void Exit(Activity activity) {
		final Activity top = activity.getParent() != null ? activity.getParent() : activity;
		new AlertDialog.Builder(top).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						top.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
