package com.ixvovel.cdsz.b10.ywcb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvovel.cdsz.b10.ywcb.bean.Book;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shelf table in book.db through BookDataManager, after DataBase.initDataBase. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShelfDatabaseTest {

	private static Book book(String id, String name) {
		Book b = new Book();
		b.mBookID = id;
		b.mName = name;
		b.mBookType = 12;
		b.mProbationRate = 2;
		b.mDownurl = "book/" + id + ".zip";
		return b;
	}

	@Test
	public void createListReadAndDelete() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		DataBase.initDataBase(activity);
		DataBase.initDataBase(activity);

		BookDataManager.createNewBook(activity, book("101", "三体"));
		BookDataManager.createNewBook(activity, book("102", "史记"));
		ArrayList<Book> shelf = BookDataManager.initBookList(activity);
		assertEquals(2, shelf.size());
		assertEquals("102", shelf.get(0).mBookID);
		assertEquals(2, shelf.get(0).mOrder);
		assertEquals(12, shelf.get(1).mBookType);
		assertTrue(shelf.get(1).mPath.endsWith("/101/book"));
		assertNull(shelf.get(1).mLastReadTime);
		String path101 = shelf.get(1).mPath;
		assertTrue(BookDataManager.getTimeBookList(activity).isEmpty());

		BookDataManager.updateBookReadTime(activity, shelf.get(1), 1700000000000L);
		ArrayList<Book> recent = BookDataManager.getTimeBookList(activity);
		assertEquals(1, recent.size());
		assertEquals("三体", recent.get(0).mName);
		assertEquals("1700000000000", BookDataManager.getBookProgress(activity, "101").mLastReadTime);

		BookDataManager.updateBookDownloadProgress(activity, "102", 40);
		assertEquals(40, BookDataManager.getBookProgress(activity, "102").mDownloadProgress);

		BookDataManager.deleteBook(activity, BookDataManager.getBookByID(activity, "101"));
		shelf = BookDataManager.initBookList(activity);
		assertEquals(1, shelf.size());
		assertEquals("102", shelf.get(0).mBookID);
		assertFalse(BookDataManager.getBookIsExist(activity, path101));
	}
}
