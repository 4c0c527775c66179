package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one BookCategory to the caller's list per CATAGORY element. Field tags
 * inside a CHILD element belong to a child category and are skipped here.
 */
public class CategoryXMLHandler implements ContentHandler {

	private String val = "";
	private String tagName = null;
	private boolean inChild = false;
	private BookCategory curCategory;
	private ArrayList<BookCategory> mModelList;

	CategoryXMLHandler(ArrayList<BookCategory> modelList) {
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
		if (tagName.equalsIgnoreCase("CATAGORY")) {
			curCategory = new BookCategory();
		} else if (tagName.equalsIgnoreCase("CHILD")) {
			inChild = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		tagName = localName;
		if (tagName.equalsIgnoreCase("CATAGORY")) {
			mModelList.add(curCategory);
		} else if (tagName.equalsIgnoreCase("CHILD")) {
			inChild = false;
		} else if (inChild) {
			// A child's fields are read only by CategoryMainXMLHandler.
		} else if (tagName.equalsIgnoreCase("CATAGORYCODE")) {
			curCategory.mCatagoryCode = val;
		} else if (tagName.equalsIgnoreCase("CATAGORYNAME")) {
			curCategory.mCatagoryName = val;
		} else if (tagName.equalsIgnoreCase("SUM")) {
			curCategory.mSum = val;
		} else if (tagName.equalsIgnoreCase("COVERURLLIST")) {
			curCategory.mCoverUrlList = val;
		}
		val = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		val = val + new String(ch, start, length).trim();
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
