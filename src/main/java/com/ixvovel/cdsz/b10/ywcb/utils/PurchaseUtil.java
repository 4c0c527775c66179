/*
 * Acts as the reader's purchase hook. When a reader reports that the trial limit has been reached,
 * tipPurchase shows a prompt. If the user chooses to buy, it opens LoginActivity when no user id
 * is cached, or runs PurchaseTask when one is. PurchaseTask fetches the book details off the main
 * thread, stores them in bookModel and calls performPay, which opens PaymentActivity with that
 * book. mActivity, set by tipPurchase, is the activity that performPay later uses to start the
 * payment screen.
 */
package com.ixvovel.cdsz.b10.ywcb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.ui.LoginActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.PaymentActivity;
import com.mouee.fbreader.interfaces.Purchase;

public class PurchaseUtil implements Purchase {

	private final static String tag = PurchaseUtil.class.getSimpleName();

	private boolean isPayDelayed = false;

	private ProgressDialog mProgress = null;

	private Activity mActivity;

	private BroadcastReceiver packageInstallationReceiver;

	/**
	 * Stops repeated limit reports from stacking prompts: it is set once the dialog is shown and
	 * cleared by the dialog's dismiss listener.
	 */
	private boolean isDialogShown = false;
	@Override
	public void tipPurchase(Activity context, int limit, final String bookID) {
		if(isDialogShown){
			return;
		}
		// A limit of zero or less means no trial limit, so no prompt is shown.
		if(limit <= 0){
			return;
		}
		this.mActivity = context;
		// The limit is formatted into the exceed_probation_limit string, so that resource must
		// contain a format placeholder for an integer.
		String tipString = String.format(mActivity.getResources()
				.getString(R.string.exceed_probation_limit), 
				Integer.valueOf(limit));
		
		AlertDialog dialog = new AlertDialog.Builder(mActivity)
		.setTitle(R.string.tips)
		.setMessage(tipString)
		.setPositiveButton(R.string.purchase, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				VipUserCache userCache = new VipUserCache(mActivity);
				String userId = userCache.getUserId();
				// An empty or missing cached user id counts as logged out, which sends the user to
				// log in instead of buying.
				if(!com.mouee.common.StringUtils.isEmpty(userId)){
					new PurchaseTask(mActivity).execute(bookID);
				}else{
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
				}
			}}).setNegativeButton(R.string.cancel, null).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cleared when the dialog is dismissed, whichever button closed it, so a later
				// limit report can prompt again.
				isDialogShown = false;
			}});
		dialog.show();
		isDialogShown = true;
	}

	@Override
	public void registerReceiver(Activity context) {
	}
	/**
	 * Filled in only by PurchaseTask after a successful fetch; while it is null, performPay does
	 * nothing.
	 */
	public Book bookModel  = null;
	
	@Override
	public void performPay() {
		if(bookModel!=null){
			Intent intent = new Intent(mActivity,PaymentActivity.class);
			intent.putExtra("book", bookModel);
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void unregisterReceiver(Activity context) {
	}
	

	/**
	 * Fetches one book's details in the background while a non-cancelable progress dialog blocks
	 * the UI, then hands them to performPay on the main thread.
	 */
	private class PurchaseTask extends AsyncTask<String, Void, Book> {

		private ProgressDialog mProgress = null;
		private Context context;

		public PurchaseTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(context);
			mProgress.setMessage("正在获取图书信息");
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected Book doInBackground(String... params) {
			
			// params[0] is the bookID passed to execute from the purchase button.
			Book bookDetail = BookDataManager.getBookDetail(params[0], context);

			return bookDetail;
		
		}
		@Override
		protected void onPostExecute(Book result) {
			super.onPostExecute(result);
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}

			// A null result is treated as a failed fetch: a short toast is shown through the
			// application context, and no payment screen opens.
			if (result == null) {
				Toast.makeText(context.getApplicationContext(),
						R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			}else{
				bookModel = result;
				performPay();
			}
		}
	}

}
