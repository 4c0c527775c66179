package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.HotWord;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one HotWord to the caller's list per WORD element, whose text is the
 * word.
 */
public class HotWordXMLHandler implements ContentHandler {

	private String val = "";
	private String tagName = null;
	private ArrayList<HotWord> mModelList;

	HotWordXMLHandler(ArrayList<HotWord> modelList) {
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
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		tagName = localName;
		if (tagName.equalsIgnoreCase("WORD")) {
			HotWord word = new HotWord();
			word.mWord = val;
			mModelList.add(word);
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
