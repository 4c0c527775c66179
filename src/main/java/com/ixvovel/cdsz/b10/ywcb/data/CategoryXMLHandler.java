package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one BookCategory to the caller's list per CATAGORY element. Field tags
 * inside a CHILD element belong to a child category and are skipped here.
 */
public class CategoryXMLHandler extends BaseContentHandler<ArrayList<BookCategory>> {

	private boolean inChild = false;
	private BookCategory curCategory;

	CategoryXMLHandler(ArrayList<BookCategory> modelList) {
		entity = modelList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		targetName = localName;
		if (targetName.equalsIgnoreCase("CATAGORY")) {
			curCategory = new BookCategory();
		} else if (targetName.equalsIgnoreCase("CHILD")) {
			inChild = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		targetName = localName;
		textValue = textValue.trim();
		if (targetName.equalsIgnoreCase("CATAGORY")) {
			entity.add(curCategory);
		} else if (targetName.equalsIgnoreCase("CHILD")) {
			inChild = false;
		} else if (inChild) {
			// A child's fields are read only by CategoryMainXMLHandler.
		} else if (targetName.equalsIgnoreCase("CATAGORYCODE")) {
			curCategory.mCatagoryCode = textValue;
		} else if (targetName.equalsIgnoreCase("CATAGORYNAME")) {
			curCategory.mCatagoryName = textValue;
		} else if (targetName.equalsIgnoreCase("SUM")) {
			curCategory.mSum = textValue;
		} else if (targetName.equalsIgnoreCase("COVERURLLIST")) {
			curCategory.mCoverUrlList = textValue;
		}
		textValue = "";
	}

}
