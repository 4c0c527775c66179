// Stand-in for the maker's common library (com.hor.common): SQL on the app's SQLite database "book.db".
package com.hor.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvovel.cdsz.b10.ywcb.data.DataBase;

/**
 * Opens "book.db" (the file data.DataBase.initDataBase creates table_book in) on first use and keeps the
 * handle; the UI thread and worker threads share it.
 */
public class DataUtils {
	private static SQLiteDatabase db;
	private static Context dbOwner;

	private static synchronized SQLiteDatabase getDatabase(Context context) {
		Context app = context.getApplicationContext();
		// A new Application (a new process, or a new test) opens its own file again.
		if (db == null || !db.isOpen() || dbOwner != app) {
			db = app.openOrCreateDatabase(DataBase.DB_NAME, Context.MODE_PRIVATE, null);
			dbOwner = app;
		}
		return db;
	}

	public static void execSQL(Context context, String sql, Object[] args) {
		getDatabase(context).execSQL(sql, args);
	}

	public static Cursor rawQuery(Context context, String sql, String... args) {
		return getDatabase(context).rawQuery(sql, args);
	}

	public static int update(Context context, String table, ContentValues values, String where, String[] whereArgs) {
		return getDatabase(context).update(table, values, where, whereArgs);
	}
}
