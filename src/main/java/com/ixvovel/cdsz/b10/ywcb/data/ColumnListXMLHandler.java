/*
 * Builds Column beans from a SAX stream: startElement opens one per COLUMN, and each end tag
 * stores its field's trimmed text into the open column, parsing ID, COLID and OFFICEID as
 * integers.
 */
package com.ixvovel.cdsz.b10.ywcb.data;

import android.util.SparseArray;

import com.ixvovel.cdsz.b10.ywcb.bean.Column;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that puts one Column per COLUMN element into the caller's array, keyed by the
 * column's COLID. Numbers that do not parse leave the field at 0.
 */
public class ColumnListXMLHandler extends BaseContentHandler<SparseArray<Column>> {

	private Column curColumn;

	ColumnListXMLHandler(SparseArray<Column> modelList) {
		entity = modelList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		targetName = localName;
		if (targetName.equalsIgnoreCase("COLUMN")) {
			curColumn = new Column();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		targetName = localName;
		textValue = textValue.trim();
		// A bad number skips only that field, and textValue is still cleared after the catch.
		try {
			if (targetName.equalsIgnoreCase("COLUMN")) {
				// Keyed at the end tag, so a column with no parsed COLID keeps the key a new
				// Column starts with, and a later column with the same COLID replaces the earlier
				// one.
				entity.put(curColumn.mColID, curColumn);
			} else if (targetName.equalsIgnoreCase("ID")) {
				curColumn.mId = Integer.valueOf(textValue);
			} else if (targetName.equalsIgnoreCase("COLID")) {
				curColumn.mColID = Integer.valueOf(textValue);
			} else if (targetName.equalsIgnoreCase("COLNAME")) {
				curColumn.mColName = textValue;
			} else if (targetName.equalsIgnoreCase("OFFICEID")) {
				curColumn.mOfficeId = Integer.valueOf(textValue);
			}
		} catch (NumberFormatException e) {
		}
		textValue = "";
	}

}
