package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one ColumnModel to the caller's list per COLUMN element; the same reply
 * as ColumnListXMLHandler reads. A COLID that does not parse leaves colid at 0.
 */
public class LanMuListXMLHandler implements ContentHandler {

	private String val = "";
	private String tagName = null;
	private ColumnModel curColumn;
	private ArrayList<ColumnModel> mModelList;

	LanMuListXMLHandler(ArrayList<ColumnModel> modelList) {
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
			curColumn = new ColumnModel();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		tagName = localName;
		if (tagName.equalsIgnoreCase("COLUMN")) {
			mModelList.add(curColumn);
		} else if (tagName.equalsIgnoreCase("ID")) {
			curColumn.id = val;
		} else if (tagName.equalsIgnoreCase("COLID")) {
			try {
				curColumn.colid = Integer.valueOf(val);
			} catch (NumberFormatException e) {
			}
		} else if (tagName.equalsIgnoreCase("COLNAME")) {
			curColumn.colname = val;
		} else if (tagName.equalsIgnoreCase("OFFICEID")) {
			curColumn.officeId = val;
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
