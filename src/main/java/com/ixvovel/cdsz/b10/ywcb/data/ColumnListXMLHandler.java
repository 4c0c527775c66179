package com.ixvovel.cdsz.b10.ywcb.data;

import android.util.SparseArray;

import com.ixvovel.cdsz.b10.ywcb.bean.Column;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that puts one Column per COLUMN element into the caller's array, keyed by the
 * column's COLID. Numbers that do not parse leave the field at 0.
 */
public class ColumnListXMLHandler implements ContentHandler {

	private String val = "";
	private String tagName = null;
	private Column curColumn;
	private SparseArray<Column> mModelList;

	ColumnListXMLHandler(SparseArray<Column> modelList) {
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
		if (tagName.equalsIgnoreCase("COLUMN")) {
			curColumn = new Column();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		tagName = localName;
		try {
			if (tagName.equalsIgnoreCase("COLUMN")) {
				mModelList.put(curColumn.mColID, curColumn);
			} else if (tagName.equalsIgnoreCase("ID")) {
				curColumn.mId = Integer.valueOf(val);
			} else if (tagName.equalsIgnoreCase("COLID")) {
				curColumn.mColID = Integer.valueOf(val);
			} else if (tagName.equalsIgnoreCase("COLNAME")) {
				curColumn.mColName = val;
			} else if (tagName.equalsIgnoreCase("OFFICEID")) {
				curColumn.mOfficeId = Integer.valueOf(val);
			}
		} catch (NumberFormatException e) {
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
