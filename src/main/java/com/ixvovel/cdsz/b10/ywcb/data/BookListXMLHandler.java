package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.Book;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one Book to the caller's list per BOOK element. The field tags inside a
 * BOOK are read by a BookDetailXMLHandler on that book, so they are the detail reply's tags.
 */
public class BookListXMLHandler extends BaseContentHandler<ArrayList<Book>> {

	private Book curBook;
	private BookDetailXMLHandler bookHandler;

	BookListXMLHandler(ArrayList<Book> modelList) {
		entity = modelList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		targetName = localName;
		if (targetName.equalsIgnoreCase("BOOK")) {
			curBook = new Book();
			bookHandler = new BookDetailXMLHandler(curBook);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		targetName = localName;
		if (targetName.equalsIgnoreCase("BOOK")) {
			entity.add(curBook);
			bookHandler = null;
		} else if (bookHandler != null) {
			bookHandler.endElement(uri, localName, qName);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text outside a BOOK element is not read.
		if (bookHandler != null) {
			bookHandler.characters(ch, start, length);
		}
	}

}
