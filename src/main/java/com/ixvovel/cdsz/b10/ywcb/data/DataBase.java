package com.ixvovel.cdsz.b10.ywcb.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's SQLite database "book.db" and its shelf table, whose columns are the ones the SQL of
 * BookDataManager names. last_read_time stays null until a book is read.
 */
public class DataBase {

	public static final String DB_NAME = "book.db";

	private static final String CREATE_TABLE_BOOK = "CREATE TABLE IF NOT EXISTS table_book ("
			+ "bookorder INTEGER, iconPath TEXT, bookPath TEXT, bookid TEXT, state INTEGER, iconUrl TEXT, "
			+ "downUrl TEXT, bookdesc TEXT, bookname TEXT, booktype TEXT, book_progress TEXT, "
			+ "probationrate INTEGER, last_read_time TEXT, is_local TEXT, book_author TEXT, download_progress INTEGER)";

	public static void initDataBase(Context context) {
		SQLiteDatabase db = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		try {
			db.execSQL(CREATE_TABLE_BOOK);
		} finally {
			db.close();
		}
	}
}
