package com.ixvovel.cdsz.b10.ywcb.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.mouee.common.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a shelf book's archive (mDownurl, a path on the book server) to
 * Constants.localbookbasepath + id + "/book.zip", unpacks it into the book's mPath folder, where
 * book.epub or book.pdf then lies, and deletes the archive. table_book's state (0 downloading, 1 done, -2 stopped) and
 * download_progress (0..1000) follow the download, and each step is broadcast as
 * Constants.ACTION_PROGRESS with bookID, type (MSG_PROGRESS, MSG_DOWN_OVER, MSG_BOOK_PAUSE) and
 * currentRate (0..1).
 */
public class BookDownLoadTask extends AsyncTask<Book, Double, Boolean> {

	private static final String TAG = "BookDownLoadTask";
	private Activity mActivity;
	private Book mBook;
	private double currentRate = 0;

	public BookDownLoadTask(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected Boolean doInBackground(Book... params) {
		mBook = params[0];
		String zipPath = Constants.localbookbasepath + mBook.mBookID + "/book.zip";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Constants.DOWNURL + mBook.mDownurl).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			File zip = new File(zipPath);
			zip.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(zip);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int lastPermille = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Reported in steps of 1%, the last step (1000) only once the book is unpacked.
					int permille = total > 0 ? (int) (done * 1000 / total) : 0;
					if (permille - lastPermille >= 10 && permille < 1000) {
						lastPermille = permille;
						mBook.mDownloadProgress = permille;
						BookDataManager.updateBookDownloadProgress(mActivity, mBook.mBookID, permille);
						publishProgress(permille / 1000.0);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			ZipUtil.UnZipFolder(zipPath, mBook.mPath);
			new File(zipPath).delete();
			mBook.state = 1;
			mBook.mDownloadProgress = 1000;
			BookDataManager.updateBookDownloadProgress(mActivity, mBook.mBookID, 1000);
			BookDataManager.updateBookState(mActivity, mBook.mBookID, 1);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download " + mBook.mBookID, e);
			mBook.state = -2;
			BookDataManager.updateBookState(mActivity, mBook.mBookID, -2);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Double... values) {
		currentRate = values[0];
		sendProgress(Constants.MSG_PROGRESS, currentRate);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			sendProgress(Constants.MSG_PROGRESS, 1.0);
			sendProgress(Constants.MSG_DOWN_OVER, 1.0);
		} else {
			sendProgress(Constants.MSG_BOOK_PAUSE, currentRate);
		}
	}

	private void sendProgress(int type, double rate) {
		Intent intent = new Intent(Constants.ACTION_PROGRESS);
		intent.putExtra(Constants.EXTRA_BOOK_ID, mBook.mBookID);
		intent.putExtra(Constants.EXTRA_TYPE, type);
		intent.putExtra("currentRate", rate);
		mActivity.getApplicationContext().sendBroadcast(intent);
	}

}
