package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.Book;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one Book to the caller's list per BOOK element. The field tags inside a
 * BOOK are read by a BookDetailXMLHandler on that book, so they are the detail reply's tags.
 */
public class BookListXMLHandler implements ContentHandler {

	private String tagName = null;
	private Book curBook;
	private BookDetailXMLHandler bookHandler;
	ArrayList<Book> mModelList;

	BookListXMLHandler(ArrayList<Book> modelList) {
		mModelList = modelList;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		tagName = localName;
		if (tagName.equalsIgnoreCase("BOOK")) {
			curBook = new Book();
			bookHandler = new BookDetailXMLHandler(curBook);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		tagName = localName;
		if (tagName.equalsIgnoreCase("BOOK")) {
			mModelList.add(curBook);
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

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

}
