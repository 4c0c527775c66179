/*
 * Builds a Subject list from a SAX stream. startElement opens a fresh Subject at each SUBJECT tag.
 * endElement copies the trimmed text of each known child tag into that Subject, and adds it to the
 * caller's list when SUBJECT closes. Tag names match ignoring case.
 */
package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.Subject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one Subject to the caller's list per SUBJECT element.
 */
public class SubjectXMLHandler extends BaseContentHandler<ArrayList<Subject>> {

	/**
	 * The Subject being filled; it is replaced at each SUBJECT start, so child fields always land
	 * on the most recently opened one.
	 */
	private Subject curSubject;

	SubjectXMLHandler(ArrayList<Subject> modelList) {
		entity = modelList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		targetName = localName;
		if (targetName.equalsIgnoreCase("SUBJECT")) {
			curSubject = new Subject();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		targetName = localName;
		textValue = textValue.trim();
		if (targetName.equalsIgnoreCase("SUBJECT")) {
			entity.add(curSubject);
		} else if (targetName.equalsIgnoreCase("SHELFID")) {
			curSubject.mShelfId = textValue;
		} else if (targetName.equalsIgnoreCase("SUBJECTID")) {
			curSubject.mSubjectId = textValue;
		} else if (targetName.equalsIgnoreCase("NAME")) {
			curSubject.name = textValue;
		} else if (targetName.equalsIgnoreCase("DES")) {
			curSubject.mDes = textValue;
		} else if (targetName.equalsIgnoreCase("BACKGROUND")) {
			curSubject.mBackground = textValue;
		} else if (targetName.equalsIgnoreCase("BANNER")) {
			curSubject.mBanner = textValue;
		} else if (targetName.equalsIgnoreCase("ICON")) {
			curSubject.mIcon = textValue;
		} else if (targetName.equalsIgnoreCase("URL")) {
			curSubject.mUrl = textValue;
		} else if (targetName.equalsIgnoreCase("SEQ")) {
			curSubject.mSeq = textValue;
		}
		// Cleared after every end tag so the next field starts from empty text; a SEQ of "3", for
		// example, does not carry into the following tag.
		textValue = "";
	}

}
