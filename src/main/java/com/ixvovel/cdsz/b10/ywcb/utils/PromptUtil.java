/*
 * Builds and shows the app's dialogs: one shared progress dialog held in a static field, and
 * custom dialogs inflated from named layouts with a style called "mydialog". Layouts, view ids and
 * styles are all resolved by name at run time through getLayout, findId and findStyle, which wrap
 * Resources.getIdentifier. Most builders fill in the title and content and hide or wire the
 * buttons so that a click dismisses the dialog before any caller listener runs. They then make the
 * dialog non-cancelable, pass it to DialogQueue.showDialog and return it; loadingDialog only
 * builds and returns its dialog. Every member is static, although the class extends Activity.
 */
package com.ixvovel.cdsz.b10.ywcb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovel.cdsz.b10.ywcb.R;

public class PromptUtil extends Activity {

	private static LayoutInflater inflater = null;
	private static View layout = null;
	private static TextView promptInfoTV = null;
	/**
	 * The one progress dialog shared by every caller: showDialog replaces it and closeDialog
	 * dismisses it, but nothing sets it back to null.
	 */
	private static ProgressDialog progressDialog = null;
	private static Toast toast = null;

	public static void showDialog(Context context, String msg) {
		// Dismisses any dialog this class is still showing before the field is overwritten, so at
		// most one of its progress dialogs is on screen.
		closeDialog();

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public static void closeDialog() {
		// The field is null only until showDialog is first called; after that it keeps the
		// dismissed dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Converts density-independent pixels to pixels with the display density; adding 0.5 before
	 * the int cast rounds non-negative results to the nearest pixel, e.g. 3dp at density 1.5 gives
	 * 4.5 + 0.5 = 5.0, so 5 rather than 4.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 单按钮
	 */
	public static Dialog singleButtonDialog(Context context, String title,
			String content) {
		final Dialog dialog;
		// Resolves the style by name, so the theme has to exist in the app package for the lookup
		// to return a real id.
		dialog = new Dialog(context, findStyle(context, "mydialog"));

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(getLayout(context, "view_mycustom_dialog"), null);

		TextView dialogTitleTextView = (TextView) view.findViewById(findId(context, "dialog_tv_title"));
		dialogTitleTextView.setText(title);

		TextView dialogContenteTextView = (TextView) view.findViewById(findId(context, "dialog_tv_content"));
		dialogContenteTextView.setText(content);

		View dialog_button_cancel = view.findViewById(findId(context, "dialog_button_cancel"));
		// With the cancel button gone, OK is the only control left in the layout.
		dialog_button_cancel.setVisibility(View.GONE);

		// 设置ok按钮的点击事件
		View btnOk = view.findViewById(findId(context, "dialog_button_ok"));
		// OK only closes the dialog; this variant has no caller callback.
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Looks up the same OK view again, this time as a Button, so that its label can be set.
		int id_ok = findId(context, "dialog_button_ok");
		Button btnOkButton = (Button) view.findViewById(id_ok);
		btnOkButton.setText("确定");

		dialog.setContentView(view);
		// Not cancelable, so the back key and outside taps do not close it; only OK does.
		dialog.setCancelable(false);
		DialogQueue.showDialog(dialog);

		return dialog;
	}

	/**
	 * Builds a cancelable dialog from view_loading_dialog with only its content text set, and
	 * returns it without showing it, so the caller is responsible for showing and dismissing it.
	 */
	public static Dialog loadingDialog(Context context, String content) {
		final Dialog dialog;
		dialog = new Dialog(context, findStyle(context, "mydialog"));

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(getLayout(context, "view_loading_dialog"), null);

		TextView dialogContentTextView = (TextView) view.findViewById(findId(
				context, "dialog_tv_content"));
		dialogContentTextView.setText(content);

		dialog.setContentView(view);
		dialog.setCancelable(true);

		return dialog;
	}

	/**
	 * 单按钮
	 */
	public static Dialog singleButtonDialog(final Context context, String title,
			String content, final View.OnClickListener listener) {
		final Dialog dialog;
		dialog = new Dialog(context, findStyle(context, "mydialog"));
		View view = LayoutInflater.from(context).inflate(
				getLayout(context, "view_mycustom_dialog"), null);
		((TextView) view.findViewById(findId(context, "dialog_tv_title"))).setText(title);
		((TextView) view.findViewById(findId(context, "dialog_tv_content"))).setText(content);
		// The cancel button is found through the generated R.id constant here, not by name, and is
		// then hidden so only OK remains.
		View dialog_button_cancel = view
				.findViewById(R.id.dialog_button_cancel);
		dialog_button_cancel.setVisibility(View.GONE);
		// Dismisses first, then forwards the OK button view to the caller's listener; with a null
		// listener OK just closes the dialog.
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		};
		int id_ok = findId(context, "dialog_button_ok");
		Button btnOkButton = (Button) view
				.findViewById(id_ok);
		btnOkButton.setOnClickListener(l);
		btnOkButton.setText("确定");

		dialog.setContentView(view);
		dialog.setCancelable(false);

		DialogQueue.showDialog(dialog);
		return dialog;
	}

	/**
	 * 单按钮（登录用）
	 */
	public static Dialog singleButtonForLoginDialog(final Context context, String title,
			String content, final View.OnClickListener listener) {
		final Dialog dialog;
		dialog = new Dialog(context, findStyle(context, "mydialog"));
		// View.inflate with a null root inflates the layout the same way as
		// LayoutInflater.from(context).inflate(layout, null) in the other builders.
		View view = View.inflate(context, getLayout(context, "view_mycustom_dialog"), null);
		((TextView) view.findViewById(findId(context, "dialog_tv_title"))).setText(title);
		((TextView) view.findViewById(findId(context, "dialog_tv_content"))).setText(content);
		View dialog_button_cancel = view.findViewById(R.id.dialog_button_cancel);
		dialog_button_cancel.setVisibility(View.GONE);
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dialog!=null)
					dialog.dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		};
		int id_ok = findId(context, "dialog_button_ok");
		Button btnOkButton = (Button) view.findViewById(id_ok);
		btnOkButton.setOnClickListener(l);
		btnOkButton.setText("确定");

		dialog.setContentView(view);
		dialog.setCancelable(false);

		DialogQueue.showDialog(dialog);
		return dialog;
	}

	/**
	 * Shows the view_image_dialog layout in a cancelable "mydialog" dialog through DialogQueue and
	 * returns it.
	 */
	public static Dialog showImageDialog(final Context context, String url,
			final View.OnClickListener listener) {
		final Dialog dialog;
		dialog = new Dialog(context, findStyle(context, "mydialog"));

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				getLayout(context, "view_image_dialog"), null);
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		};

		dialog.setContentView(view);
		dialog.setCancelable(true);
		DialogQueue.showDialog(dialog);
		return dialog;
	}

	/**
	 * Same as the URL overload: it shows view_image_dialog in a cancelable dialog through
	 * DialogQueue.
	 */
	public static Dialog showImageDialog(final Context context, int resource,
			final View.OnClickListener listener) {
		final Dialog dialog;
		dialog = new Dialog(context, findStyle(context, "mydialog"));

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				getLayout(context, "view_image_dialog"), null);
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		};

		dialog.setContentView(view);
		dialog.setCancelable(true);
		DialogQueue.showDialog(dialog);
		return dialog;
	}

	/**
	 * 通用型（两个按钮）
	 */
	public static Dialog customDialog(final Context context, String title,
			String content, final View.OnClickListener l) {
		final Dialog dialog;
		dialog = new Dialog(context, findStyle(context, "mydialog"));

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(getLayout(context, "view_mycustom_dialog"), null);

		TextView dialogTitleTextView = (TextView) view.findViewById(findId(context, "dialog_tv_title"));
		dialogTitleTextView.setText(title);

		TextView dialogContenteTextView = (TextView) view.findViewById(findId(context, "dialog_tv_content"));
		dialogContenteTextView.setText(content);

		// Both buttons share this listener, and every click dismisses the dialog; the caller's
		// listener runs only when the clicked view's id is the OK id, so Cancel closes the dialog
		// without calling it.
		View.OnClickListener listener1 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The OK id is looked up by name again on each click rather than captured once.
				if (v.getId() == findId(context, "dialog_button_ok"))
					if (l != null)
						l.onClick(v);
			}
		};

		View btnOk = view.findViewById(findId(context, "dialog_button_ok"));
		btnOk.setOnClickListener(listener1);

		View btnCancel = view.findViewById(findId(context, "dialog_button_cancel"));
		btnCancel.setOnClickListener(listener1);

		dialog.setContentView(view);
		dialog.setCancelable(false);
		DialogQueue.showDialog(dialog);

		return dialog;
	}

	/**
	 * 通用型（两个按钮）
	 */
	public static Dialog customDialog(final Context context, String title,
			String content, String ok, String cancel,
			final Msg.MsgCallback callback) {
		final Dialog dialog;
		dialog = new Dialog(context, findStyle(context, "mydialog"));

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(getLayout(context, "view_mycustom_dialog"), null);
		((TextView) view.findViewById(findId(context, "dialog_tv_title")))
				.setText(title);
		((TextView) view.findViewById(findId(context, "dialog_tv_content")))
				.setText(content);

		// Both ids are resolved once here, and the shared listener below captures id_ok to tell
		// which button was pressed.
		int id_ok = findId(context, "dialog_button_ok");
		int id_cancel = findId(context, "dialog_button_cancel");

		// Both buttons share this listener, which dismisses the dialog and tells the callback
		// which button closed it.
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				if (callback != null)
					callback.onResult(v.getId() == id_ok);
			}
		};
		Button btnOk = (Button) view.findViewById(id_ok);
		// Button labels come from the caller here, while the single-button variants always show
		// "确定".
		btnOk.setText(ok);
		btnOk.setOnClickListener(l);

		Button btnCancel = (Button) view.findViewById(id_cancel);
		btnCancel.setText(cancel);
		btnCancel.setOnClickListener(l);

		dialog.setContentView(view);
		dialog.setCancelable(false);
		DialogQueue.showDialog(dialog);

		return dialog;
	}

	/**
	 * Looks up a layout id by name in the app's own package; getIdentifier returns 0 when no
	 * resource of that name and type exists.
	 */
	static public int getLayout(Context con, String name) {
		return con.getResources().getIdentifier(name, "layout",
				con.getPackageName());
	}

	/**
	 * The same name lookup for view ids, also returning 0 when the name is unknown.
	 */
	static public int findId(Context con, String name) {
		return con.getResources()
				.getIdentifier(name, "id", con.getPackageName());
	}

	/**
	 * The same name lookup for styles, used for the "mydialog" theme.
	 */
	static public int findStyle(Context con, String name) {
		return con.getResources().getIdentifier(name, "style",
				con.getPackageName());
	}

}
