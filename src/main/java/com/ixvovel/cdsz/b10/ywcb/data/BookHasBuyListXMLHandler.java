package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookSum;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * SAX handler for the bought-books reply: the BOOK elements of a book list go into the BookSum's
 * list, and the SUM element, the count of all bought books, into its sum.
 */
public class BookHasBuyListXMLHandler extends BookListXMLHandler {

	private BookSum mBookSum;

	BookHasBuyListXMLHandler(BookSum bookSum) {
		super(new ArrayList<Book>());
		mBookSum = bookSum;
		// Attached before parsing, so the caller's BookSum holds every book added later.
		mBookSum.setBookList(entity);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("SUM")) {
			mBookSum.setBookSum(textValue.trim());
		}
		textValue = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		textValue = textValue + new String(ch, start, length);
	}

}
