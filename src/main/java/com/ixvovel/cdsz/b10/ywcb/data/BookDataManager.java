/*
 * Keeps the reader's local bookshelf and fetches catalogue data from a remote HTTP service. The
 * local half stores books in an SQLite table and mirrors them in a static in-memory list:
 * initBookList loads that list, create and delete methods change list and table together while
 * holding a lock on the list, and the update methods each write one column by book id. The remote
 * half follows one pattern in every method: build a query, fetch the text through HttpManager,
 * turn it into UTF-8 bytes, and hand it to decodeModel with a SAX handler that fills the container
 * passed in. Overloads that take a content string skip the fetch and only decode. startDownBook
 * downloads and unzips a book on a background thread and reports back through a Handler message.
 */
package com.ixvovel.cdsz.b10.ywcb.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Button;

import com.hor.common.DataUtils;
import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.bean.AD;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCommentsList;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookSum;
import com.ixvovel.cdsz.b10.ywcb.bean.Column;
import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;
import com.ixvovel.cdsz.b10.ywcb.bean.HotWord;
import com.ixvovel.cdsz.b10.ywcb.bean.Subject;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.mouee.common.FileUtils;
import com.mouee.common.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 书籍数据管理类
 * 
 */
public class BookDataManager {

	/**
	 * 书籍列表
	 */
	private static ArrayList<Book> books = new ArrayList<Book>();

	/**
	 * 获得书籍列表SQL
	 */
	private static String NReader_List_SQL = " select bookorder,iconPath,bookPath,bookid,state,iconUrl,downUrl,"
			+ "bookdesc,bookname,booktype,book_progress,probationrate,last_read_time,is_local,book_author,download_progress"
			+ " from table_book order by bookorder desc";
	/**
	 * 获得最新阅读书籍列表SQL
	 */
	private static String NReader_TimeList_SQL = " select bookorder,iconPath,bookPath,bookid,state,iconUrl,downUrl,"
			+ "bookdesc,bookname,booktype,book_progress,probationrate,last_read_time,is_local,book_author,download_progress "
			+ " from table_book where last_read_time  is not null order by last_read_time desc limit 4";
	/**
	 * 插入新书籍SQL
	 */
	public static String NReader_Insert_SQL = "insert into table_book(bookorder,iconPath,bookPath,bookid,state,"
			+ "iconUrl,downUrl,bookdesc,bookname,booktype,book_progress,probationrate,last_read_time," +
					"is_local,book_author,download_progress)"
			+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * 获得最大排序号SQL
	 */
	public static String NReader_MaxOrder_SQL = "select max(bookorder) from table_book";
	/**
	 * 删除书籍SQL
	 */
	private static String NReader_Delete_SQL = " delete from table_book where bookid=?";
	/**
	 * 更新书籍阅读时间SQL
	 */
	private static String NReader_Update_Book_ReadTime_SQL = " update table_book set last_read_time =? where bookid=?";
	/**
	 * 更新书籍阅读状态state
	 */
	private static String NReader_Update_Book_State_SQL = " update table_book set state=? where bookid=?";
	/**
	 * 更新书籍阅读进度
	 */
	private static String NReader_Update_Book_Progress_SQL = " update table_book set book_progress=? where bookid=?";
	/**
	 * 重置书籍试读率
	 */
	private static String NReader_Update_Book_Probationrate_SQL = " update table_book set probationrate=0 where bookid=?";
	/**
	 * 获得书籍属性SQL
	 */
	private static String NReader_Progress_SQL = " select bookorder,iconPath,bookPath,bookid,state,iconUrl,downUrl,"
			+ "bookdesc,bookname,booktype,book_progress,probationrate,last_read_time," +
					"is_local,book_author,"
					+ "download_progress"
			+ " from table_book where bookid=?";
	/**
	 * 获得书籍是否存在SQL
	 */
	private static String NReader_Exist_SQL = " select bookorder,iconPath,bookPath,bookid,state,iconUrl,downUrl,"
			+ "bookdesc,bookname,booktype,book_progress,probationrate,last_read_time," +
					"is_local,book_author,"
			+ "download_progress"
			+ " from table_book where bookPath=?";
	/**
	 * 查询搜索书籍SQL
	 */
	private static String NReader_Search_SQL = " select bookorder,iconPath,bookPath,bookid,state,iconUrl,downUrl,"
			+ "bookdesc,bookname,booktype,book_progress,probationrate,last_read_time," +
					"is_local,book_author,"
			+ "download_progress"
			+ " from table_book where bookname like ?";
	
	/**
	 * 更新书籍下载进度SQL
	 */
	private static String NReader_Update_Book_DownloadProgress_SQL = " update table_book set download_progress=? where bookid=?";
	

	/**
	 * 删除指定书籍
	 * 
	 * @param context
	 * @param book
	 */
	public static void deleteBook(Activity context, Book book) {
		// Deletion runs in a fixed order under the lock on the shared list: mark the object dead,
		// delete its row by id, drop it from the list, then remove its folder on disk. State is
		// set to -1 first so that anything still holding this same Book object sees it as gone,
		// and getBookByID skips it.
		synchronized (books) {
			book.state = -1;
			Object[] p = new Object[] { book.mBookID };
			DataUtils.execSQL(context, NReader_Delete_SQL, p);
			// getBookList returns the shared static list itself, not a copy, so this removal
			// changes what every caller sees. The local name shadows the static field but points
			// at the same list. Removal goes through Book's equals; with identity equality only
			// this exact instance is removed.
			ArrayList<Book> books = getBookList(context);
			books.remove(book);
			String bookPath = book.mPath;
			// The folder removed is the one in mPath. For downloaded books, setBookPath set it to
			// base path + id + "/book".
			FileUtils.delFolder(bookPath);
		}
	}

	/**
	 * 获得书籍列表
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Book> getBookList(Activity context) {
		// Ignores context and returns the live static list that initBookList filled; before
		// initBookList runs it is the empty list created when the class loads. The create and
		// delete methods lock on this same list object while they change it.
		return books;
	}

	/**
	 * 更新书籍阅读进度
	 * 
	 * @param context
	 * @param bookID
	 * @param progress
	 */
	public static void updateBookProgress(Activity context, String bookID,
			String progress) {
		// Progress is stored exactly as the caller's string and the row is matched by book id. No
		// in-memory Book is touched, so a cached Book keeps its old bookProgress until the list is
		// loaded again.
		Object[] obj = { progress, bookID };
		DataUtils.execSQL(context, NReader_Update_Book_Progress_SQL, obj);
	}

	/**
	 * 更新书籍阅读状态state
	 * 
	 * @param context
	 * @param bookID
	 * @param state
	 */
	public static void updateBookState(Activity context, String bookID,
			int state) {
		// Writes only the state column. The cached Book in the shared list is not changed here,
		// unlike the Book overloads below, which set state in memory.
		Object[] p = new Object[] { state, bookID };
		DataUtils.execSQL(context, NReader_Update_Book_State_SQL, p);
	}
	
	/**
	 * 更新书籍阅读时间
	 * 
	 * @param context
	 * @param bookID
	 * @param time
	 */
	public static void updateBookReadTime(Activity context, String bookID,
			long time) {
		// The long value is written as its decimal string; for example, 1700000000000 becomes
		// "1700000000000". getTimeBookList skips rows where this column is null, so a book appears
		// there only after a read time has been written for it.
		Object[] p = new Object[] { String.valueOf(time), bookID };
		DataUtils.execSQL(context, NReader_Update_Book_ReadTime_SQL, p);
	}
	
	/**
	 * 更新书籍阅读时间
	 * 
	 * @param context
	 * @param book
	 * @param time
	 */
	public static void updateBookReadTime(Activity context, Book book,
			long time) {
		// Sets state to 1 only on the in-memory object. The database state column is left as it
		// was, because this overload writes only the read time.
		book.state = 1;
		updateBookReadTime(context, book.mBookID, time);
	}

	/**
	 * 重置书籍试读率
	 * 
	 * @param context
	 * @param book
	 */
	public static void updateBookProbationrate(Activity context, Book book) {
		// As in updateBookReadTime, state becomes 1 only in memory. The SQL sets probationrate to
		// zero in the row but leaves the object's mProbationRate unchanged.
		book.state = 1;
		Object[] p = new Object[] { book.mBookID };
		DataUtils.execSQL(context, NReader_Update_Book_Probationrate_SQL, p);
	}
	
	/**
	 * 更新书籍下载进度
	 * 
	 * @param context
	 * @param bookID
	 * @param progress
	 */
	public static void updateBookDownloadProgress(Activity context,String bookID, int progress) {
		// The int progress is bound as a string. The readers later fetch download_progress back
		// with getInt.
		Object[] p = new Object[] { String.valueOf(progress), bookID };
		DataUtils.execSQL(context, NReader_Update_Book_DownloadProgress_SQL, p);
	}

	/**
	 * 更新书籍作者
	 * 	
	 * @param context
	 * @param book
	 */
	public static void UpdateBookName(Activity context, Book book) {
		// Writes only the book_author column, taking its value from mBookauthors. The row is
		// matched through a bound id argument, and no other column, the name included, changes.
		ContentValues values = new ContentValues();
		values.put("book_author", book.mBookauthors);
		DataUtils.update(context, "table_book", values, "bookid=?",
				new String[] { book.mBookID });
	}
	
	/**
	 * 更新书籍封面
	 * 	
	 * @param context
	 * @param book
	 */
	public static void UpdateBookCover(Activity context, Book book) {
		// Writes only iconPath, taking its value from mCover, so the new cover path must already
		// be set on the Book before the call.
		ContentValues values = new ContentValues();
		values.put("iconPath", book.mCover);
		DataUtils.update(context, "table_book", values, "bookid=?",
				new String[] { book.mBookID });
	}

	/**
	 * 初始化书籍列表
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Book> initBookList(Activity context) {
		// Swaps in a fresh static list, then fills both it and a second local list with the same
		// Book objects. The returned list is a separate container: later adds or removes on the
		// shared list do not show in it, but edits to a Book show in both. Rows arrive in
		// descending bookorder, so the most recently created book comes first.
		Cursor c;
		Book book;
		ArrayList<Book> bookslist = new ArrayList<Book>();
		books = new ArrayList<Book>();
		c = DataUtils.rawQuery(context, NReader_List_SQL);
		try {
			while (c.moveToNext()) {
				// Each row is read by position. Index i walks 0 to 15 in the exact column order of
				// the SELECT, which is also the parameter order of the insert in createNewBook.
				// Adding or moving a column in one place but not the others shifts every later
				// field.
				int i = 0;
				book = new Book();
				book.mOrder = c.getInt(i++);
				book.mCover = c.getString(i++);
				book.mPath = c.getString(i++);
				book.mBookID = c.getString(i++);
				book.state = c.getInt(i++);
				book.mCoverurl = c.getString(i++);
				book.mDownurl = c.getString(i++);
				book.mDesc = c.getString(i++);
				book.mName = c.getString(i++);
				try {
					// Book type is stored as text and parsed here. The index advances before
					// Integer.valueOf runs, so a null or non-numeric value only leaves mBookType
					// at its default and the following columns stay aligned. For example, "abc"
					// throws here, and i is already 10 when bookProgress is read.
					book.mBookType = Integer.valueOf(c.getString(i++));
				} catch (Exception e) {
				}
				book.bookProgress = c.getString(i++);
				book.mProbationRate = c.getInt(i++);
				book.mLastReadTime = c.getString(i++);
				book.isLocal = c.getString(i++);
				book.mBookauthors = c.getString(i++);
				book.mDownloadProgress = c.getInt(i++);
				bookslist.add(book);
				books.add(book);
			}
		} catch (Exception e) {
		} finally {
			// Any failure while reading ends the loop silently. Rows added before the failure stay
			// in both lists, the half-built Book is dropped, and the cursor is closed either way.
			if (c != null) {
				c.close();
			}
		}
		return bookslist;
	}

	/**
	 * 获得最新阅读的书籍
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Book> getTimeBookList(Activity context) {
		// Returns at most four books, only those whose last_read_time is not null, most recent
		// first. The local list shadows the static field and holds new Book objects, so changes to
		// them do not reach the shelf list.
		Cursor c;
		Book book;
		ArrayList<Book> books = new ArrayList<Book>();
		c = DataUtils.rawQuery(context, NReader_TimeList_SQL);
		try {
			while (c.moveToNext()) {
				// Same positional decoding as initBookList, column for column, including the type
				// parse that keeps the index aligned.
				int i = 0;
				book = new Book();
				book.mOrder = c.getInt(i++);
				book.mCover = c.getString(i++);
				book.mPath = c.getString(i++);
				book.mBookID = c.getString(i++);
				book.state = c.getInt(i++);
				book.mCoverurl = c.getString(i++);
				book.mDownurl = c.getString(i++);
				book.mDesc = c.getString(i++);
				book.mName = c.getString(i++);
				try {
					book.mBookType = Integer.valueOf(c.getString(i++));
				} catch (Exception e) {
				}
				book.bookProgress = c.getString(i++);
				book.mProbationRate = c.getInt(i++);
				book.mLastReadTime = c.getString(i++);
				book.isLocal = c.getString(i++);
				book.mBookauthors = c.getString(i++);
				book.mDownloadProgress = c.getInt(i++);
				books.add(book);
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return books;
	}

	/**
	 * 获得书籍属性对象
	 * 
	 * @param context
	 * @param bookID
	 * @return
	 */
	public static Book getBookProgress(Activity context, String bookID) {
		// Always returns a Book, never null. When no row has this id the result is a blank new
		// Book, so callers must check a field it would otherwise leave unset to detect a miss. On
		// a read error the partly filled object is returned after the cursor has been closed.
		Book book = new Book();
		Cursor c = DataUtils.rawQuery(context, NReader_Progress_SQL, bookID);
		try {
			if (c.moveToNext()) {
				// Same positional decoding as initBookList, but only the first matching row is
				// read.
				int i = 0;
				book.mOrder = c.getInt(i++);
				book.mCover = c.getString(i++);
				book.mPath = c.getString(i++);
				book.mBookID = c.getString(i++);
				book.state = c.getInt(i++);
				book.mCoverurl = c.getString(i++);
				book.mDownurl = c.getString(i++);
				book.mDesc = c.getString(i++);
				book.mName = c.getString(i++);
				try {
					book.mBookType = Integer.valueOf(c.getString(i++));
				} catch (Exception e) {
				}
				book.bookProgress = c.getString(i++);
				book.mProbationRate = c.getInt(i++);
				book.mLastReadTime = c.getString(i++);
				book.isLocal = c.getString(i++);
				book.mBookauthors = c.getString(i++);
				book.mDownloadProgress = c.getInt(i++);
			}
		} catch (Exception e) {
			return book;
		} finally {
			if (c != null)
				c.close();
		}
		return book;
	}

	/**
	 * 判断书籍是否存在
	 * 
	 * @param context
	 * @param bookPath
	 * @return
	 */
	public static boolean getBookIsExist(Activity context, String bookPath) {
		// Matches on bookPath, not on book id, and reports only whether at least one row exists;
		// the row's values are never read. A query error counts as "does not exist".
		Cursor c = DataUtils.rawQuery(context, NReader_Exist_SQL, bookPath);
		try {
			if (c.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * 创建新书籍,下载的
	 * 
	 * @param context
	 * @param book
	 */
	public static void createNewBook(Activity context, Book book) {
		// The order is taken before the insert so the new row gets max(bookorder)+1 and sorts
		// first in initBookList's descending list. The path is built from the id, so mBookID must
		// be set before this call.
		book.mOrder = getNextOrder(context);
		setBookPath(context, book);
		synchronized (books) {
			// Removing before adding keeps the in-memory list from holding two equal entries (per
			// Book.equals) when the same book is created again.
			books.remove(book);
			Log.d("shelfapp", "add new book");
			books.add(book);
			// The 16 values follow the column list of NReader_Insert_SQL one for one. The list
			// changes before the row is written, and both steps happen inside the lock.
			Object[] p = new Object[] { book.mOrder, book.mCover, book.mPath,
					book.mBookID, book.state, book.mCoverurl, book.mDownurl,
					book.mDesc, book.mName, book.mBookType, book.bookProgress,
					book.mProbationRate, book.mLastReadTime, book.isLocal,
					book.mBookauthors, book.mDownloadProgress };
			DataUtils.execSQL(context, NReader_Insert_SQL, p);
		}
	}
	
	/**
	 * 创建新书籍,本地的
	 * 
	 * @param context
	 * @param book
	 */
	public static void createNewLocalBook(Activity context, Book book) {
		// Unlike createNewBook, this keeps the caller's mPath and does not first remove an equal
		// entry. The caller therefore supplies the file path and must avoid adding the same book
		// twice.
		book.mOrder = getNextOrder(context);
		synchronized (books) {
			Log.d("shelfapp", "add new book");
			books.add(book);
			Object[] p = new Object[] { book.mOrder, book.mCover, book.mPath,
					book.mBookID, book.state, book.mCoverurl, book.mDownurl,
					book.mDesc, book.mName, book.mBookType, book.bookProgress,
					book.mProbationRate, book.mLastReadTime, book.isLocal,
					book.mBookauthors, book.mDownloadProgress };
			DataUtils.execSQL(context, NReader_Insert_SQL, p);
		}
	}

	/**
	 * 获得下一个排序号
	 * 
	 * @param context
	 * @return
	 */
	public static int getNextOrder(Activity context) {
		// Reads max(bookorder) and adds one; for example, a highest order of 7 yields 8. If the
		// cursor has no row, 0 is returned. Unlike the list readers, exceptions here are not
		// caught and reach the caller, though the cursor is still closed.
		Cursor c = DataUtils.rawQuery(context, NReader_MaxOrder_SQL);
		int order = 0;
		try {
			while (c.moveToNext()) {
				order = c.getInt(0);
				order++;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return order;
	}
	
	/**
	 * 设置书籍路径
	 * @param context
	 * @param book
	 */
	public static void setBookPath(Activity context, Book book) {
		// With id "42" the path becomes localbookbasepath + "42/book". startDownBook unzips into
		// localbookbasepath + "42", the folder above this path, and deleteBook removes the folder
		// at this path.
		book.mPath = Constants.localbookbasepath + book.mBookID + "/book";
	}

	/**
	 * 根据ID获取书籍实例
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static Book getBookByID(Activity context, String id) {
		// Searches only the in-memory shelf list, not the database, so it finds nothing before
		// initBookList has run. Ids that StringUtils treats as empty return null at once. Null
		// entries and entries without an id are skipped. A match marked deleted (state -1) is
		// passed over and the scan goes on, so null means either not found or deleted.
		if (StringUtils.isEmpty(id))
			return null;
		for (Book book : getBookList(context)) {
			if (book == null)
				continue;
			String bookid = book.mBookID;
			if (bookid == null)
				continue;
			if (bookid.equals(id)) {
				if (book.state != -1)
					return book;
			}
		}
		return null;
	}

	/**
	 * 根据网址下载书籍并解压
	 * 
	 * @param book
	 * @param downbook
	 * @param handler
	 * @param v
	 */
	public static void startDownBook(final Book book, final Book downbook,
			final Handler handler, final Button v) {
		// downbook supplies the id and the download path; book is only handed back to the handler,
		// so the two may be different objects. The zip is written inside that id's folder under
		// the base path.
		final String zipPath = Constants.localbookbasepath + downbook.mBookID
				+ "/book.zip";

		// Download and unzip run on a new background thread. Results go back only through the
		// handler, so UI work such as updating the button happens on the handler's thread.
		new Thread() {
			@Override
			public void run() {
				String downloadPath;
				Object[] objects;
				// The download's return value is kept for the message, and the unzip runs
				// regardless of what the download returned. An unzip exception is logged and does
				// not stop the message from being sent.
				downloadPath = HttpManager.downLoadResource("http://shelf-api.example/"
						+ downbook.mDownurl, zipPath);
				// Receivers read msg.obj as an Object[] in this order: index 0 is the downloaded
				// path, index 1 the book, index 2 the button.
				objects = new Object[] { downloadPath, book, v };
				try {
					ZipUtil.UnZipFolder(zipPath, Constants.localbookbasepath
							+ downbook.mBookID);
				} catch (Exception e) {
					Log.d("This is ZipUtil Exception : ", e.toString());
				}
				// 解压之后再通知; 下载失败时downloadPath为空
				Message msg = Message.obtain();
				// what is always 0, so success or failure is carried only by the path at index 0.
				msg.what = 0;
				msg.obj = objects;
				handler.sendMessage(msg);
			}
		}.start();
	}

	
	
	/**
	 * 在线搜索书籍
	 * 
	 * @param search
	 * @param index
	 * @param userId
	 * @return
	 */
	public static ArrayList<Book> getSearchContent(String search,int index,String userId) {
		// Contract shared by the remote fetchers below: null means the reply was empty, and a list
		// means it was decoded, possibly empty. decodeModel catches and logs parse errors itself,
		// so a malformed reply yields the items the handler collected before the failure, not
		// null.
		ArrayList<Book> searchs = new ArrayList<Book>();
		String url = "http://shelf-api.example/alliance/front/book/search?officeId=1";
		String content = null;
		// Sent as POST form fields. index goes in as start, pages are fixed at 20 items, and the
		// search text goes in unchanged as key. The shelf id comes from Constants, whereas the GET
		// fetchers below write a fixed bookShelfId into the query string.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("bookShelfId", Constants.shelfId);
		paramsMap.put("userId", userId);
		paramsMap.put("start", String.valueOf(index));
		paramsMap.put("pageSize", "20");
		paramsMap.put("key", search);
		content = HttpManager.postDataToUrl(url, paramsMap);
		if (StringUtils.isEmpty(content)) {
			searchs = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(searchs));
			} catch (Exception e) {
				e.printStackTrace();
				searchs = null;
			}
		}
		return searchs;
	}
	
	/**
	 * 热词
	 * 
	 * @return
	 */
	public static ArrayList<HotWord> getHotWords() {
		// Fetched with GET and decoded as UTF-8. The handler appends HotWord items to hots, and an
		// empty reply gives null.
		ArrayList<HotWord> hots = new ArrayList<HotWord>();
		String url = "http://shelf-api.example/alliance/front/hotword/getHotWordList?shelfId=3&officeId=706";
		String content = null;
		content = HttpManager.getUrlContent(url, "utf-8");
		if (StringUtils.isEmpty(content)) {
			hots = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new HotWordXMLHandler(hots));
			} catch (Exception e) {
				e.printStackTrace();
				hots = null;
			}
		}
		return hots;
	}
	
	/**
	 * 搜索
	 * 
	 * @param context
	 * @param search
	 * @return
	 */
	public static ArrayList<Book> getSearchLocalContent(Activity context,String search) {
		Cursor c;
		Book book;
		ArrayList<Book> searchList = new ArrayList<Book>();
		// The text is wrapped as %text%, so the LIKE matches it anywhere in bookname; for example,
		// "sea" matches "Deep Sea Tales". A % or _ in the search text also acts as a wildcard,
		// because it is passed through as typed.
		c = DataUtils.rawQuery(context, NReader_Search_SQL, "%"+ search+"%");
		try {
			while (c.moveToNext()) {
				// Same positional decoding as initBookList. The results are new objects, separate
				// from the shelf list.
				int i = 0;
				book = new Book();
				book.mOrder = c.getInt(i++);
				book.mCover = c.getString(i++);
				book.mPath = c.getString(i++);
				book.mBookID = c.getString(i++);
				book.state = c.getInt(i++);
				book.mCoverurl = c.getString(i++);
				book.mDownurl = c.getString(i++);
				book.mDesc = c.getString(i++);
				book.mName = c.getString(i++);
				try {
					book.mBookType = Integer.valueOf(c.getString(i++));
				} catch (Exception e) {
				}
				book.bookProgress = c.getString(i++);
				book.mProbationRate = c.getInt(i++);
				book.mLastReadTime = c.getString(i++);
				book.isLocal = c.getString(i++);
				book.mBookauthors = c.getString(i++);
				book.mDownloadProgress = c.getInt(i++);
				searchList.add(book);
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return searchList;
	}
	
	/**
	 * 免费书籍列表
	 * 
	 * @param index
	 * @return
	 */
	public static ArrayList<Book> getFreeList(int index) {
		// Requests one page of nine free books starting at index. An empty reply gives null. If
		// the catch below is reached, the list is returned as collected rather than null, unlike
		// getSearchContent.
		ArrayList<Book> freeBookList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getBooksByColumId?bookShelfId=3&pronullprice=nullPrice&officeId=706" +
						"&start="+index+"&pageSize=9";
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			freeBookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(freeBookList));
			} catch (Exception e) {
			}
		}
		return freeBookList;
	}
	
	/**
	 * 免费书籍列表
	 * 
	 * @param index
	 * @return
	 */
	public static ArrayList<Book> getSingleFreeList(int index) {
		// Same request as getFreeList except that pageSize is 1.
		ArrayList<Book> freeBookList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getBooksByColumId?bookShelfId=3&pronullprice=nullPrice&officeId=706" +
						"&start="+index+"&pageSize=1";
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			freeBookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(freeBookList));
			} catch (Exception e) {
			}
		}
		return freeBookList;
	}
	
	/**
	 * 解析XML Model
	 * 
	 * @param ins
	 * @param handler
	 */
	public static void decodeModel(InputStream ins,
			ContentHandler handler) {
		// A null stream is ignored and the handler receives no events. Every parse error is logged
		// and swallowed here, so callers can only tell a failed parse from a short document by
		// what the handler filled.
		if (ins != null) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// With namespace awareness on, the handler's element callbacks receive the local
				// name separately from the qualified name.
				factory.setNamespaceAware(true);
				XMLReader reader = factory.newSAXParser().getXMLReader();
				// 不加载外部实体
				reader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				reader.setContentHandler(handler);
				reader.parse(new InputSource(ins));
			} catch (Exception ex) {
				Log.e("shelfapp", ex.getMessage(), ex);
			} finally {
				try {
					// The stream is closed whether parsing succeeded or not. Callers pass freshly
					// built byte streams and do not close them themselves.
					ins.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 推荐书籍列表
	 * 
	 * @param count
	 * @return
	 */
	public static ArrayList<Book> getRecommendList(String count) {
		// Fetches the first count books of one fixed column. count goes into pageSize unchanged,
		// so it must be a numeric string.
		ArrayList<Book> recommendList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getBooksByColumId?bookShelfId=3" +
						"&officeId=706&pronullprice=&columnId=62&start=0&pageSize="+count;
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			recommendList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(recommendList));
			} catch (Exception e) {
			}
		}
		return recommendList;
	}
	
	public static ArrayList<Book> getBookList(String content) {
		// Decodes book-list XML that was fetched elsewhere, using the same handler as the remote
		// book lists. This overload is unrelated to the Activity overload, which returns the
		// cached shelf.
		ArrayList<Book> recommendList = new ArrayList<Book>();
		if (StringUtils.isEmpty(content)) {
			recommendList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(recommendList));
			} catch (Exception e) {
			}
		}
		return recommendList;
	}
	
	/**
     * 获取特价书籍列表
     * @param count
     * @return
     */
    public static ArrayList<Book> getSpecialList(String count) {

		// Same endpoint as the free list, but filtered with pronullprice=promotionPrice and no
		// column id; first page, count items.
		ArrayList<Book> priceList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getBooksByColumId?bookShelfId=3" +
				"&officeId=706&pronullprice=promotionPrice&start=0&pageSize="+count;
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			priceList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(priceList));
			} catch (Exception e) {
			}
		}
		return priceList;
    }
    
    /**
     * 获取最新书籍列表
     * @param count
     * @return
     */
    public static ArrayList<Book> getNewestList(String count) {

		// Same request shape as getRecommendList, with a different fixed columnId.
		ArrayList<Book> newBookList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getBooksByColumId?bookShelfId=3" +
						"&officeId=706&pronullprice=&columnId=64&start=0&pageSize="+count;
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			newBookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(newBookList));
			} catch (Exception e) {
			}
		}
		return newBookList;
    }
    
    /**
	 * 获得广告书籍列表
	 * 
	 * @return
	 */
	public static ArrayList<AD> getAdList() {
		// The four ad fetchers differ only in their adCode value. Each fills AD items through
		// AdXMLHandler and returns null on an empty reply.
		ArrayList<AD> adList = new ArrayList<AD>();
		// 广告推送
		String adCommand = "http://shelf-api.example/alliance/front/ad/getADListByCode?adCode=1121&officeId=706";
		String content = null;
		content = HttpManager.getUrlContent(adCommand,"utf-8");
		if (StringUtils.isEmpty(content)) {
			adList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new AdXMLHandler(adList));
			} catch (Exception e) {
			}
		}
		return adList;
	}
	
	/**
	 * 广告转为List
	 * 
	 * @param content
	 * @return
	 */
	public static ArrayList<AD> getAdList(String content) {
		// Decodes ad XML already in hand. Null or empty content gives null instead of an empty
		// list.
		ArrayList<AD> adList = new ArrayList<AD>();
		if (StringUtils.isEmpty(content)) {
			adList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new AdXMLHandler(adList));
			} catch (Exception e) {
			}
		}
		return adList;
	}
	
	/**
	 * 获得下面推荐广告列表
	 * 
	 * @return
	 */
	public static ArrayList<AD> getRecommendAdList() {
		// Same as getAdList apart from the adCode value.
		ArrayList<AD> adList = new ArrayList<AD>();
		String adCommand = "http://shelf-api.example/alliance/front/ad/getADListByCode?adCode=1122&officeId=706";
		String content = null;
		content = HttpManager.getUrlContent(adCommand,"utf-8");
		if (StringUtils.isEmpty(content)) {
			adList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new AdXMLHandler(adList));
			} catch (Exception e) {
			}
		}
		return adList;
	}

	/**
	 * 获得分类广告列表
	 * 
	 * @return
	 */
	public static ArrayList<AD> getCatagoryAdList() {
		// Same as getAdList apart from the adCode value.
		ArrayList<AD> adList = new ArrayList<AD>();
		String adCommand = "http://shelf-api.example/alliance/front/ad/getADListByCode?adCode=1124&officeId=706";
		String content = null;
		content = HttpManager.getUrlContent(adCommand,"utf-8");
		if (StringUtils.isEmpty(content)) {
			adList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new AdXMLHandler(adList));
			} catch (Exception e) {
			}
		}
		return adList;
	}
	
	/**
	 * 获得最新书籍广告列表
	 * 
	 * @return
	 */
	public static ArrayList<AD> getLatestAdList() {
		// Same as getAdList apart from the adCode value.
		ArrayList<AD> adList = new ArrayList<AD>();
		String adCommand = "http://shelf-api.example/alliance/front/ad/getADListByCode?adCode=1123&officeId=706";
		String content = null;
		content = HttpManager.getUrlContent(adCommand,"utf-8");
		if (StringUtils.isEmpty(content)) {
			adList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new AdXMLHandler(adList));
			} catch (Exception e) {
			}
		}
		return adList;
	}
	
	 /**
     * 根据卡片编码获取书籍列表
     * @param code
     * @return
     */
    public static ArrayList<Book> getCheckBook(String code) {

		// The card code is appended to the query string exactly as given. An empty reply or an
		// exception gives null; otherwise the books are filled by BookListXMLHandler.
		ArrayList<Book> priceList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/userBook/selectCardBookList?shelfId=3&code="+code;
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			priceList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(priceList));
			} catch (Exception e) {
				e.printStackTrace();
				priceList = null;
			}
		}
		return priceList;
    }
    
    /**
     * 书籍详情
     * @return
     */
    public static Book getBookDetail(String bookId,Context context) {
		// The user id is read from VipUserCache before the request is sent. BookDetailXMLHandler
		// writes into the fresh Book. The result is null only for an empty reply, so a reply the
		// parser rejects still returns a Book holding whatever fields were set.
		Book book = new Book();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getBookInforByBookIdAndUserId?bookShelfId=3&special=true&bookId="
			+ bookId + "&userId=" + new VipUserCache(context).getUserId();
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			book = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookDetailXMLHandler(book));
			} catch (Exception e) {
				e.printStackTrace();
				book = null;
			}
		}
		return book;
    }
    
    /**
     * 书籍详情
     * @return
     */
    public static Book getBookDetail(String content) {
		// Same decoding for detail XML fetched elsewhere; empty content gives null.
		Book book = new Book();
		if (StringUtils.isEmpty(content)) {
			book = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookDetailXMLHandler(book));
			} catch (Exception e) {
				e.printStackTrace();
				book = null;
			}
		}
		return book;
    }
    
    /**
     * 相关推荐
     * @return
     */
    public static ArrayList<Book> getRelBookDetail(String bookid) {
		// The bookid is appended unchanged, and related books are decoded into a plain list. An
		// empty reply gives null.
		ArrayList<Book> reBookList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getRelBooks?bookShelfId=3&bookId="
			+ bookid;
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			reBookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(reBookList));
			} catch (Exception e) {
				e.printStackTrace();
				reBookList = null;
			}
		}
		return reBookList;
    }
    
    /**
     * 书籍评论
     * @return
     */
    public static BookCommentsList getBookDetailComment(int page,String bookid) {
    	// Nine comments per request, with page passed as start. getBookDetailShowComment below
    	// asks for three.
    	String url = "http://shelf-api.example/alliance/front/comments/getCommentsBySIdAndBId?shelfId=3&start="
    		+ page + "&pageSize=9&bookId=" + bookid;
		BookCommentsList list = new BookCommentsList();
		String content = null;
		content = HttpManager.getUrlContent(url, "utf-8");
		if (StringUtils.isEmpty(content)) {
			list = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookCommentsXMLHandler(list));
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
    }
    
    /**
     * 书籍评论
     * @return
     */
    public static BookCommentsList getBookDetailShowComment(int page,String bookid) {
    	// Same endpoint and handler as getBookDetailComment, but with a pageSize of 3.
    	String url = "http://shelf-api.example/alliance/front/comments/getCommentsBySIdAndBId?shelfId=3&start="
    		+ page + "&pageSize=3&bookId=" + bookid;
		BookCommentsList list = new BookCommentsList();
		String content = null;
		content = HttpManager.getUrlContent(url, "utf-8");
		if (StringUtils.isEmpty(content)) {
			list = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookCommentsXMLHandler(list));
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
    }
    
    /**
     * 书籍评论
     * @return
     */
    public static BookCommentsList getBookDetailShowComment(String content) {
		// Decodes comment XML already in hand; empty content or an exception gives null.
		BookCommentsList list = new BookCommentsList();
		if (StringUtils.isEmpty(content)) {
			list = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookCommentsXMLHandler(list));
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
    }
    
    /**
     * 获得栏目书籍列表
     * 
     * @param page
     * @param id
     * @return
     */
    public static ArrayList<Book> getBookList(int page,String id) {
		// One page of nine books from column id, with page passed as start.
		ArrayList<Book> reBookList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getBooksByColumId?bookShelfId=3&start="
			+ page + "&pageSize=9&columnId=" + id;
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			reBookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(reBookList));
			} catch (Exception e) {
				e.printStackTrace();
				reBookList = null;
			}
		}
		return reBookList;
	}
    
    /**
     * 获得排行榜畅销列表
     * 
     * @param page
     * @return
     */
    public static ArrayList<Book> getRankingBestsellerList(int page) {
		// The four ranking fetchers differ only in rankType, 1 to 4. Each returns nine books per
		// request, with page passed as start.
		ArrayList<Book> reBookList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=1&start="
			+ page + "&pageSize=9";
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			reBookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(reBookList));
			} catch (Exception e) {
				e.printStackTrace();
				reBookList = null;
			}
		}
		return reBookList;
	}
    
    /**
     * 获得排行榜好评列表
     * 
     * @param page
     * @return
     */
    public static ArrayList<Book> getRankingPraisedList(int page) {
		// Same as getRankingBestsellerList with rankType=2.
		ArrayList<Book> reBookList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=2&start="
			+ page + "&pageSize=9";
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			reBookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(reBookList));
			} catch (Exception e) {
				e.printStackTrace();
				reBookList = null;
			}
		}
		return reBookList;
	}
    
    /**
     * 获得排行榜最新列表
     * 
     * @param page
     * @return
     */
    public static ArrayList<Book> getRankingLatestList(int page) {
		// Same as getRankingBestsellerList with rankType=3.
		ArrayList<Book> reBookList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=3&start="
			+ page + "&pageSize=9";
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			reBookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(reBookList));
			} catch (Exception e) {
				e.printStackTrace();
				reBookList = null;
			}
		}
		return reBookList;
	}
    
    /**
     * 获得排行榜免费列表
     * 
     * @param page
     * @return
     */
    public static ArrayList<Book> getRankingFreeList(int page) {
		// Same as getRankingBestsellerList with rankType=4.
		ArrayList<Book> reBookList = new ArrayList<Book>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=4&start="
			+ page + "&pageSize=9";
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			reBookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(reBookList));
			} catch (Exception e) {
				e.printStackTrace();
				reBookList = null;
			}
		}
		return reBookList;
	}
    
    /**
     * 分类列表
     * 
     * @return
     */
    public static ArrayList<BookCategory> getCategoryList() {
		// Requests with twoLevel=false and fills BookCategory items. getCategoryMainList sends
		// twoLevel=true and uses a different handler and item type.
		ArrayList<BookCategory> categoryList = new ArrayList<BookCategory>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getCatagoryList?bookShelfId=3"+
							"&twoLevel=false&officeId=706";
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			categoryList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new CategoryXMLHandler(categoryList));
			} catch (Exception e) {
			}
		}
		return categoryList;
	}
    
    /**
     * 分类列表
     * 
     * @return
     */
    public static ArrayList<BookMainCatagory> getCategoryMainList() {
		// Requests with twoLevel=true and fills BookMainCatagory items through
		// CategoryMainXMLHandler. An empty reply gives null.
		ArrayList<BookMainCatagory> categoryMainList = new ArrayList<BookMainCatagory>();
		String freeCommand = "http://shelf-api.example/alliance/front/book/getCatagoryList?bookShelfId=3"+
							"&twoLevel=true&officeId=706";
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			categoryMainList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new CategoryMainXMLHandler(categoryMainList));
			} catch (Exception e) {
				
			}
		}
		return categoryMainList;
	}
    
    /**
     * 分类列表
     * 
     * @param content
     * @return
     */
    public static ArrayList<BookMainCatagory> getCategoryMainList(String content) {
		// Unlike the other string decoders, an exception here returns the list as built rather
		// than null.
		ArrayList<BookMainCatagory> categoryMainList = new ArrayList<BookMainCatagory>();
		if (StringUtils.isEmpty(content)) {
			categoryMainList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new CategoryMainXMLHandler(categoryMainList));
			} catch (Exception e) {
				return categoryMainList;
			}
			// Logs the item count followed by the full raw content at error level, so large
			// replies make long log lines.
			Log.e("leibie",categoryMainList.size()+content);
		}
		return categoryMainList;
	}
    
    /**
     * 获得主题列表
     * 
     * @param orderType
     * @return
     */
    public static ArrayList<Subject> getLeftSubjectList(String orderType) {
		// orderType is passed as the type parameter, and the results are Subject items filled by
		// SubjectXMLHandler.
		ArrayList<Subject> categoryMainList = new ArrayList<Subject>();
		String freeCommand = "http://shelf-api.example/alliance/front/subjectbook/shelfSubject?shelfId=3"+
							"&officeId=706&type="+orderType;
		String content = null;
		content = HttpManager.getUrlContent(freeCommand, "utf-8");
		if (StringUtils.isEmpty(content)) {
			categoryMainList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new SubjectXMLHandler(categoryMainList));
			} catch (Exception e) {
				
			}
		}
		return categoryMainList;
	}
    
    /**
     * 获得主题列表
     * 
     * @param content
     * @return
     */
    public static ArrayList<Subject> getLeftSubjectContentList(String content) {
		// Decodes subject XML already in hand; empty content gives null.
		ArrayList<Subject> categoryMainList = new ArrayList<Subject>();
		if (StringUtils.isEmpty(content)) {
			categoryMainList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new SubjectXMLHandler(categoryMainList));
			} catch (Exception e) {
				
			}
		}
		return categoryMainList;
	}
    
    /**
     * 获得购物车书籍列表
     * 
     * @param userId
     * @return
     */
    public static ArrayList<Book> getPurchaseBookList(String userId) {
		// Fetches the cart books for userId in one request, with no paging parameters.
		ArrayList<Book> bookList = new ArrayList<Book>();
		String command = "http://shelf-api.example/alliance/front/userBook/getUserCartByUserId?shelfId=3&userId="+userId;
		String content = null;
		content = HttpManager.getUrlContent(command, "utf-8");
		if (StringUtils.isEmpty(content)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(bookList));
			} catch (Exception e) {
				e.printStackTrace();
				bookList = null;
			}
		}
		return bookList;
	}
    
    /**
     * 获得已购书籍列表
     * 
     * @param userId
     * @param orderType
     * @param page
     * @return
     */
    public static BookSum getHasPurchaseBookList(String userId,String orderType,int page) {
		// Fills a BookSum through BookHasBuyListXMLHandler rather than a plain list. orderType
		// passes through, page goes in as start, and each page holds nine books.
		BookSum bookSum = new BookSum();
		String command = "http://shelf-api.example/alliance/front/book/getBuyBooksByuserId?shelfId=3&userId="+userId+
			"&orderType="+orderType + "&start=" + page + "&pageSize=9";
		String content = null;
		content = HttpManager.getUrlContent(command, "utf-8");
		if (StringUtils.isEmpty(content)) {
			bookSum = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookHasBuyListXMLHandler(bookSum));
			} catch (Exception e) {
				e.printStackTrace();
				bookSum = null;
			}
		}
		return bookSum;
	}
    
    /**
     * 获得已购书籍列表
     * 
     * @param content
     * @return
     */
    public static BookSum getHasPurchaseBookList(String content) {
		// Decodes purchased-book XML already in hand into a BookSum; empty content or an exception
		// gives null.
		BookSum bookSum = new BookSum();
		if (StringUtils.isEmpty(content)) {
			bookSum = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookHasBuyListXMLHandler(bookSum));
			} catch (Exception e) {
				e.printStackTrace();
				bookSum = null;
			}
		}
		return bookSum;
	}
    
    /**
     * 获得收藏夹书籍列表
     * 
     * @param userId
     * @param page
     * @return
     */
    public static ArrayList<Book> getCollectionBookList(String userId,int page) {
		// Nine favourite books per request for userId, with page passed as start.
		ArrayList<Book> bookList = new ArrayList<Book>();
		String command = "http://shelf-api.example/alliance/front/userBook/getUserFavoriteBooks?shelfId=3&userId="+userId+
			"&start="+page+"&officeId=706&pageSize=9";
		String content = null;
		content = HttpManager.getUrlContent(command, "utf-8");
		if (StringUtils.isEmpty(content)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(bookList));
			} catch (Exception e) {
				e.printStackTrace();
				bookList = null;
			}
		}
		return bookList;
	}
    
    public static ArrayList<Book> getBookCatagoryList(String cataId) {
    	// Sends no start, pageSize or orderType, unlike getBookCatagoryByOrderList, which pages
    	// through the same endpoint.
    	ArrayList<Book> bookList = new ArrayList<Book>();
		String command = "http://shelf-api.example/alliance/front/book/getBookListByCatagoryCodeForFlipPage?bookShelfId=3&officeId=706&cataId="+cataId;
		String content = null;
		content = HttpManager.getUrlContent(command, "utf-8");
		if (StringUtils.isEmpty(content)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(bookList));
			} catch (Exception e) {
				e.printStackTrace();
				bookList = null;
			}
		}
		return bookList;
    }
    
    /**
     * 分类按排序数据
     * 
     * @param cataId
     * @param ordertype
     * @param start
     * @return
     */
    public static ArrayList<Book> getBookCatagoryByOrderList(String cataId,String ordertype,int start) {
    	// Same endpoint as getBookCatagoryList, adding orderType plus start and a page size of
    	// nine.
    	ArrayList<Book> bookList = new ArrayList<Book>();
		String command = "http://shelf-api.example/alliance/front/book/getBookListByCatagoryCodeForFlipPage?bookShelfId=3&officeId=706&cataId="+cataId+
						"&orderType="+ordertype + "&start=" + start + "&pageSize=9";
		String content = null;
		content = HttpManager.getUrlContent(command, "utf-8");
		if (StringUtils.isEmpty(content)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(bookList));
			} catch (Exception e) {
				e.printStackTrace();
				bookList = null;
			}
		}
		return bookList;
    }
    
    /**
     * 子分类按排序数据
     * 
     * @param cataId
     * @param ordertype
     * @param start
     * @return
     */
    public static ArrayList<Book> getBookChildCatagoryByOrderList(String cataId,String ordertype,int start) {
    	// Uses the second-level category endpoint with the same parameters as
    	// getBookCatagoryByOrderList.
    	ArrayList<Book> bookList = new ArrayList<Book>();
		String command = "http://shelf-api.example/alliance/front/book/getBookListBySeCatagoryCode?bookShelfId=3&officeId=706&cataId="+cataId+
						"&orderType="+ordertype + "&start=" + start + "&pageSize=9";
		String content = null;
		content = HttpManager.getUrlContent(command, "utf-8");
		if (StringUtils.isEmpty(content)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(bookList));
			} catch (Exception e) {
				e.printStackTrace();
				bookList = null;
			}
		}
		return bookList;
    }
    
    /**
     * 专辑
     * 
     * @param page
     * @param id
     * @return
     */
    public static ArrayList<Book> getThemeSubjectBookList(int page, String id) {
		// Books of one subject id, nine per request, with page passed as start.
		ArrayList<Book> bookList = new ArrayList<Book>();
		String command = "http://shelf-api.example/alliance/front/subjectbook/getBooksBySubject?subjectId=" 
			+ id + "&start="+page+"&pageSize=9&shelfId=3";
		String content = null;
		content = HttpManager.getUrlContent(command, "utf-8");
		if (StringUtils.isEmpty(content)) {
			bookList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new BookListXMLHandler(bookList));
			} catch (Exception e) {
				e.printStackTrace();
				bookList = null;
			}
		}
		return bookList;
	}
    
    /**
     * 获得栏目列表
     * 
     * @param content
     * @return
     */
    public static SparseArray<Column> getColumnList(String content) {
    	// The SparseArray keys are chosen by ColumnListXMLHandler. Empty content or an exception
    	// gives null.
    	SparseArray<Column> columnList = new SparseArray<Column>();
		if (StringUtils.isEmpty(content)) {
			columnList = null;
		} else {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
				decodeModel(stream, new ColumnListXMLHandler(columnList));
			} catch (Exception e) {
				e.printStackTrace();
				columnList = null;
			}
		}
		return columnList;
	}
    
    public static ArrayList<ColumnModel> getLanMuList(String content){
    	// Has no empty check. Null content throws inside the try and returns null. An empty string
    	// gives an empty stream whose parse failure decodeModel only logs, so the result is an
    	// empty list.
    	ArrayList<ColumnModel> columnList = new ArrayList<ColumnModel>();
    	try {
    		ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes("utf-8"));
    		decodeModel(stream, new LanMuListXMLHandler(columnList));
    	} catch (Exception e) {
    		return null;
    	}
    	// Logs the parsed count at error level on every call.
    	Log.e("lanmu", "size:" + columnList.size());
    	return columnList;
    }
}
