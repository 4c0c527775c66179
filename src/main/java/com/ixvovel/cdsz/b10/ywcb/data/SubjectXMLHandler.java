package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.Subject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one Subject to the caller's list per SUBJECT element.
 */
public class SubjectXMLHandler implements ContentHandler {

	private String val = "";
	private String tagName = null;
	private Subject curSubject;
	private ArrayList<Subject> mModelList;

	SubjectXMLHandler(ArrayList<Subject> modelList) {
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
		if (tagName.equalsIgnoreCase("SUBJECT")) {
			curSubject = new Subject();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		tagName = localName;
		if (tagName.equalsIgnoreCase("SUBJECT")) {
			mModelList.add(curSubject);
		} else if (tagName.equalsIgnoreCase("SHELFID")) {
			curSubject.mShelfId = val;
		} else if (tagName.equalsIgnoreCase("SUBJECTID")) {
			curSubject.mSubjectId = val;
		} else if (tagName.equalsIgnoreCase("NAME")) {
			curSubject.name = val;
		} else if (tagName.equalsIgnoreCase("DES")) {
			curSubject.mDes = val;
		} else if (tagName.equalsIgnoreCase("BACKGROUND")) {
			curSubject.mBackground = val;
		} else if (tagName.equalsIgnoreCase("BANNER")) {
			curSubject.mBanner = val;
		} else if (tagName.equalsIgnoreCase("ICON")) {
			curSubject.mIcon = val;
		} else if (tagName.equalsIgnoreCase("URL")) {
			curSubject.mUrl = val;
		} else if (tagName.equalsIgnoreCase("SEQ")) {
			curSubject.mSeq = val;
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
