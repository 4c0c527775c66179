/*
 * Opens a Book in the viewer for its type: EPUB and TXT go to FBReader, PDF goes to PdfActivity
 * and MEB goes to HLReader, while any other type does nothing. Each viewer receives its input
 * through static fields that must be set before it starts. A missing book file shows an error
 * dialog instead. When a viewer is opened, the last-read time is saved on a background thread.
 * getFiles separately walks a directory tree and reports EPUB and TXT files to a Handler.
 */
package com.ixvovel.cdsz.b10.ywcb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hl.android.HLReader;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.Myorder;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.help.ShareAndOptimizedHelper;
import com.ixvovel.cdsz.b10.ywcb.ui.PdfActivity;

import java.io.File;
import java.util.Date;

import org.ebookdroid.ui.library.IBrowserActivity;
import org.geometerplus.android.fbreader.FBReader;

public class ReadUtil {
	static ProgressDialog mydialog = null;

	public static void read(Activity context, Book book, boolean isY) {
		// Each read installs a fresh PurchaseUtil as the reader's purchase hook, so its prompt and
		// book state start empty.
		FBReader.purchase = new PurchaseUtil();
		if (book.mBookType == Myorder.BOOK_TYPE_EPUB || book.mBookType == Myorder.BOOK_TYPE_TXT) {
			readEpubBook(context, book);
		} else if (book.mBookType == Myorder.BOOK_TYPE_PDF) {
			Log.e("pdf", book.mPath+ "/book.pdf"+"---"+book.mDownurl+"---"+book.mBookurl);
			File file = new File(book.mPath + "/book.pdf");
			readPDFBook(context, book);
			Log.e("pdf", file.toString());
		} else if (book.mBookType == Myorder.BOOK_TYPE_MEB) {
			readRichMediaBook(context, book);
		}
	}
	private static IBrowserActivity bas;
	@SuppressWarnings("static-access")
	private static void readEpubBook(Activity context, Book book) {
		
		VipUserCache userCache = new VipUserCache(context);
		int locktime = userCache.getLockTime();
		FBReader.mainApplicationName = context.getString(R.string.app_name);
		FBReader.mainApplicationLauncherId = ShareAndOptimizedHelper.getAppLauncherId();
		FBReader.mainApplicationLinkURL = ShareAndOptimizedHelper.getInstance().getShareURL();
		FBReader.locktime = locktime;
		FBReader.bookID = book.mBookID;
		FBReader.userId = userCache.getUserId();
		FBReader.probationRate = book.mProbationRate;
		// A non-empty download URL means mPath is a folder holding book.epub; otherwise mPath is
		// taken as the file itself.
		if (!com.mouee.common.StringUtils.isEmpty(book.mDownurl)) {
			FBReader.bookPath = com.mouee.common.StringUtils.contactForFile(book.mPath, "/book.epub");
		} else {
			FBReader.bookPath = book.mPath;
		}
		FBReader.coverPath = book.mCoverurl;
		Log.e("czb", "FBReader.bookPath " + FBReader.bookPath);
		FBReader.bookName = book.mName;
		File f = new File(FBReader.bookPath);
		// The reader is started only when the path names an existing regular file; a directory or
		// a missing path shows the error dialog.
		if (!f.exists() || !f.isFile()) {
			 showBookErrorDialog(context, book);
		} else {
			Intent intent = new Intent(context,FBReader.class);
			intent.setAction("android.fbreader.action.PLUGIN_CRASH");
			context.startActivity(intent);
			asyncUpdateBookReadTime(context,book);
			
		}

	}
	
	private static void readPDFBook(Activity context, Book book) {
		PdfActivity.userId = new VipUserCache(context).getUserId();
		PdfActivity.bookID = book.mBookID;
		PdfActivity.probationRate = book.mProbationRate;
		if (!com.mouee.common.StringUtils.isEmpty(book.mDownurl)) {
			PdfActivity.bookPath = com.mouee.common.StringUtils.contactForFile(book.mPath, "/book.pdf");
		} else {
			PdfActivity.bookPath = book.mPath;
		}
		Log.e("path", PdfActivity.bookPath);
		PdfActivity.bookTitle = book.mName;
		PdfActivity.coverPath = book.mCover;

		File f = new File(PdfActivity.bookPath);
		if (!f.exists() ||  !f.isFile()) {
			showBookErrorDialog(context, book);
		} else {
			PdfActivity.bookTitle = book.mName;
			// The indeterminate progress dialog is kept in the static mydialog so that PDFThread
			// can dismiss it after starting the viewer.
			mydialog = ProgressDialog.show(context, "请稍等...", "正在加载...", true);
			new Thread(new PDFThread(context,book)).start();
			
			asyncUpdateBookReadTime(context,book);
		}
	}

	private static void readRichMediaBook(final Activity context, final Book book) {
		String newPath = book.mPath;
		Log.e("item", newPath);
		File f = new File(newPath);

		// Rich-media books only need the path to exist, so either a directory or a file is
		// accepted.
		if (!f.exists()) {
			showBookErrorDialog(context, book);
		} else {
			HLReader.setShelves(true);
			HLReader.show(context, newPath, true);
			// Saves the read time just as asyncUpdateBookReadTime does; the timestamp is
			// milliseconds since the epoch.
			new Thread() {
				public void run() {
				        long time = new Date().getTime();
					BookDataManager.updateBookReadTime(context,book,time);
				}
			}.start();
		}
	}

	private static void showBookErrorDialog(Activity context,Book book){
		new AlertDialog.Builder(context)
		.setTitle("提示").setIcon(android.R.drawable.ic_menu_more)
		.setMessage("打开" + book.mName + "出错啦，请删除后重新下载!")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Stores the current time in milliseconds as the book's last read time on a new thread, so the
	 * caller's thread does not wait on BookDataManager.
	 */
	public static void asyncUpdateBookReadTime(final Activity context,final Book book) {
		new Thread() {
			public void run() {
			        long time = System.currentTimeMillis();
				BookDataManager.updateBookReadTime(context,book,time);
			}
		}.start();
	}

	/**
	 * Starts PdfActivity, which reads the static fields set in readPDFBook, and then dismisses the
	 * loading dialog shown before this thread began.
	 */
	static class PDFThread implements Runnable{
		private Context mContext;
		public PDFThread(Context context, Book book) {
			mContext = context;
		}
		@Override
		public void run() {
			Intent intent = new Intent(mContext, PdfActivity.class);
			mContext.startActivity(intent);
			mydialog.dismiss();
		}
	}

	/**
	 * Walks path depth-first and creates it if it does not exist. It sends what=0 for each regular
	 * file visited, what=1 with {base name, path} for EPUB files and what=2 with the same pair for
	 * TXT files. A delayed what=3 marks completion, and the walk stops early once
	 * Constants.isRunning is false.
	 */
	public static void getFiles(String path, Handler handler) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		File[] files = f.listFiles();
		if (null != files) {
			for (int i = 0; i < files.length; i++) {
				if (!Constants.isRunning) {
					break;
				}
				File ff = files[i];
				if (ff.isDirectory()) {
					getFiles(ff.getPath(), handler);
					handler.removeMessages(3);
				} else {
					handler.sendEmptyMessage(0);
					String fName = ff.getName();
					// Files without a dot are counted by the what=0 message but never reported as
					// books.
					if(fName.indexOf(".")>-1){
						// The extension is the text after the last dot, upper-cased; e.g.
						// "a.b.epub" gives "EPUB", and the base name sent is "a.b".
						String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toUpperCase();
						if ("EPUB".contains(end)) {
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = new String[] { fName.substring(0, fName.lastIndexOf(".")), ff.getPath() };
							handler.sendMessage(msg);
						} else if ("TXT".contains(end)) {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = new String[] { fName.substring(0, fName.lastIndexOf(".")), ff.getPath() };
							handler.sendMessage(msg);
						}
					}
				}
			}
			// Posted after every directory listing and after an early stop; a nested listing's one is
			// taken back by its parent, so only the outermost arrives.
			handler.sendEmptyMessageDelayed(3, 3000);
		}

	}

}
