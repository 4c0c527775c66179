package com.ixvovel.cdsz.b10.ywcb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookChildCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCommentsList;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookSum;
import com.ixvovel.cdsz.b10.ywcb.bean.Column;
import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;
import com.ixvovel.cdsz.b10.ywcb.bean.Subject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** BookDataManager's parsers on replies in the formats of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookParsersTest {

	private static final String BOOK = "<BOOK><BOOKID>101</BOOKID><BOOKNAME>三体</BOOKNAME><BOOKAUTHORS>刘慈欣</BOOKAUTHORS>"
			+ "<bookType>12</bookType><PROBATIONRATE>1</PROBATIONRATE><BOOKURL>book/101.zip</BOOKURL></BOOK>";
	private static final String BOOK2 = "<BOOK><BOOKID>102</BOOKID><BOOKNAME>史记</BOOKNAME><bookType>11</bookType></BOOK>";

	@Test
	public void bookListsAndBoughtListWithSum() {
		ArrayList<Book> books = BookDataManager.getBookList("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<BOOKS>\n" + BOOK + "\n" + BOOK2 + "</BOOKS>");
		assertEquals(2, books.size());
		Book first = books.get(0);
		assertEquals("101", first.mBookID);
		assertEquals("三体", first.mName);
		assertEquals("刘慈欣", first.mBookauthors);
		assertEquals(12, first.mBookType);
		assertEquals(2, first.mProbationRate);
		assertEquals("book/101.zip", first.mBookurl);
		assertEquals("史记", books.get(1).mName);
		assertNull(books.get(1).mBookauthors);

		BookSum sum = BookDataManager.getHasPurchaseBookList("<BOOKS><SUM>12</SUM>" + BOOK + BOOK2 + "</BOOKS>");
		assertEquals("12", sum.getBookSum());
		assertEquals(2, sum.getBookList().size());
		assertEquals("102", sum.getBookList().get(1).mBookID);
	}

	@Test
	public void categoriesWithChildren() {
		String xml = "<CATAGORYS><CATAGORY><CATAGORYCODE>01</CATAGORYCODE><CATAGORYNAME>文学</CATAGORYNAME><SUM>30</SUM>"
				+ "<COVERURLLIST>c/1.png,c/2.png,c/3.png</COVERURLLIST>"
				+ "<CHILD><CATAGORYCODE>01</CATAGORYCODE><CATAGORYNAME>全部</CATAGORYNAME><SUM>30</SUM></CHILD>"
				+ "<CHILD><CATAGORYCODE>0101</CATAGORYCODE><CATAGORYNAME>小说</CATAGORYNAME><ICON>i/0101.png</ICON>"
				+ "<PARENTID>01</PARENTID><SUM>12</SUM><DES>中外小说</DES></CHILD></CATAGORY>"
				+ "<CATAGORY><CATAGORYCODE>02</CATAGORYCODE><CATAGORYNAME>历史</CATAGORYNAME><SUM>5</SUM></CATAGORY></CATAGORYS>";
		ArrayList<BookMainCatagory> mains = BookDataManager.getCategoryMainList(xml);
		assertEquals(2, mains.size());
		BookMainCatagory literature = mains.get(0);
		assertEquals("文学", literature.getmCatagory().mCatagoryName);
		assertEquals("30", literature.getmCatagory().mSum);
		assertEquals("c/1.png,c/2.png,c/3.png", literature.getmCatagory().mCoverUrlList);
		ArrayList<BookChildCategory> children = literature.getMap().get("01");
		assertEquals(2, children.size());
		assertEquals("0101", children.get(1).mChildCatagoryCode);
		assertEquals("小说", children.get(1).mChildCatagoryName);
		assertEquals("12", children.get(1).mChildSum);
		assertEquals("中外小说", children.get(1).mChildDes);
		assertEquals(0, mains.get(1).getMap().get("02").size());

		ArrayList<BookCategory> flat = new ArrayList<BookCategory>();
		BookDataManager.decodeModel(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), new CategoryXMLHandler(flat));
		assertEquals(2, flat.size());
		// A child's code and name do not overwrite its parent's.
		assertEquals("01", flat.get(0).mCatagoryCode);
		assertEquals("文学", flat.get(0).mCatagoryName);
	}

	@Test
	public void subjectsAndColumns() {
		ArrayList<Subject> subjects = BookDataManager.getLeftSubjectContentList("<SUBJECTS><SUBJECT><SHELFID>3</SHELFID>"
				+ "<SUBJECTID>5</SUBJECTID><NAME>科幻</NAME><DES>科幻专题</DES><ICON>s/5.png</ICON><URL>http://books.example/a.html</URL>"
				+ "</SUBJECT><SUBJECT><SUBJECTID>6</SUBJECTID></SUBJECT></SUBJECTS>");
		assertEquals(2, subjects.size());
		assertEquals("5", subjects.get(0).mSubjectId);
		assertEquals("科幻专题", subjects.get(0).mDes);
		assertEquals("http://books.example/a.html", subjects.get(0).mUrl);

		String columns = "<COLUMNS><COLUMN><ID>1</ID><COLID>62</COLID><COLNAME>重磅推荐</COLNAME><OFFICEID>706</OFFICEID></COLUMN>"
				+ "<COLUMN><ID>2</ID><COLID>63</COLID><COLNAME>人文社科</COLNAME><OFFICEID>706</OFFICEID></COLUMN></COLUMNS>";
		ArrayList<ColumnModel> models = BookDataManager.getLanMuList(columns);
		assertEquals(2, models.size());
		assertEquals(63, models.get(1).colid);
		assertEquals("人文社科", models.get(1).colname);
		SparseArray<Column> byId = BookDataManager.getColumnList(columns);
		assertEquals(2, byId.size());
		assertEquals("重磅推荐", byId.get(62).mColName);
		assertEquals(706, byId.get(62).mOfficeId);
	}

	@Test
	public void comments() {
		String xml = "<COMMENTS><COMMENTSUM>2</COMMENTSUM><AVGLEVEL>4</AVGLEVEL>"
				+ "<COMMENT><COMMENTID>7</COMMENTID><BOOKID>101</BOOKID><CONTENT>好书，值得一读。</CONTENT><USERNICKNAME>读者</USERNICKNAME></COMMENT>"
				+ "<COMMENT><COMMENTID>8</COMMENTID><CONTENT>还行</CONTENT></COMMENT></COMMENTS>";
		BookCommentsList list = BookDataManager.getBookDetailShowComment(xml);
		assertEquals("2", list.getCommentSum());
		assertEquals("4", list.getLevel());
		assertEquals(2, list.getBookComments().size());
		assertEquals("好书，值得一读。", list.getBookComments().get(0).mContent);

		BookCommentHandler handler = new BookCommentHandler();
		BookDataManager.decodeModel(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		assertEquals("2", handler.getEntity().getCommentSum());
		assertEquals("读者", handler.getEntity().getBookComments().get(0).mUserNickName);
		assertEquals("8", handler.getEntity().getBookComments().get(1).mCommentId);
	}
}
