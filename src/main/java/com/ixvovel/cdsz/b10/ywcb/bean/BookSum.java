package com.ixvovel.cdsz.b10.ywcb.bean;

import java.util.ArrayList;

/**
 * One page of bought books with the count of all bought books, kept as the server's text.
 */
public class BookSum {
	private ArrayList<Book> bookList;
	private String bookSum;

	public ArrayList<Book> getBookList() {
		return bookList;
	}

	public void setBookList(ArrayList<Book> bookList) {
		this.bookList = bookList;
	}

	public String getBookSum() {
		return bookSum;
	}

	public void setBookSum(String bookSum) {
		this.bookSum = bookSum;
	}
}
