package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one ColumnModel to the caller's list per COLUMN element; the same reply
 * as ColumnListXMLHandler reads. A COLID that does not parse leaves colid at 0.
 */
public class LanMuListXMLHandler extends BaseContentHandler<ArrayList<ColumnModel>> {

	private ColumnModel curColumn;

	LanMuListXMLHandler(ArrayList<ColumnModel> modelList) {
		entity = modelList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		targetName = localName;
		if (targetName.equalsIgnoreCase("COLUMN")) {
			curColumn = new ColumnModel();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		targetName = localName;
		textValue = textValue.trim();
		if (targetName.equalsIgnoreCase("COLUMN")) {
			entity.add(curColumn);
		} else if (targetName.equalsIgnoreCase("ID")) {
			curColumn.id = textValue;
		} else if (targetName.equalsIgnoreCase("COLID")) {
			try {
				curColumn.colid = Integer.valueOf(textValue);
			} catch (NumberFormatException e) {
			}
		} else if (targetName.equalsIgnoreCase("COLNAME")) {
			curColumn.colname = textValue;
		} else if (targetName.equalsIgnoreCase("OFFICEID")) {
			curColumn.officeId = textValue;
		}
		textValue = "";
	}

}
