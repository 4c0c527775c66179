/*
 * Turns a SAX stream of main categories into beans: startElement opens a category or a child, and
 * endElement stores each field's text into whichever one is open. The base characters collects the
 * text and each end tag clears it, so one field never sees another's text.
 */
package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookChildCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one BookMainCatagory to the caller's list per CATAGORY element. Its
 * CHILD elements go into the bean's map under the category's own code. Inside a CHILD the same
 * field tags fill the child category.
 */
public class CategoryMainXMLHandler extends BaseContentHandler<ArrayList<BookMainCatagory>> {

	private BookMainCatagory curMain;
	private BookCategory curCategory;
	private ArrayList<BookChildCategory> curChildren;
	/**
	 * Set only between a CHILD's start and end tags; this alone decides whether a field tag fills
	 * the child or the main category.
	 */
	private BookChildCategory curChild;

	CategoryMainXMLHandler(ArrayList<BookMainCatagory> modelList) {
		entity = modelList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		targetName = localName;
		if (targetName.equalsIgnoreCase("CATAGORY")) {
			curMain = new BookMainCatagory();
			curCategory = new BookCategory();
			curMain.setmCatagory(curCategory);
			// A new list for each category, so one category's children are never filed under
			// another's code.
			curChildren = new ArrayList<BookChildCategory>();
		} else if (targetName.equalsIgnoreCase("CHILD")) {
			curChild = new BookChildCategory();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		targetName = localName;
		// Whitespace between tags is collected too, because the text is cleared only at end tags;
		// trimming drops it.
		textValue = textValue.trim();
		if (targetName.equalsIgnoreCase("CATAGORY")) {
			// The code is known only once the element ends, so the children are filed here.
			curMain.getMap().put(curCategory.mCatagoryCode, curChildren);
			entity.add(curMain);
		} else if (targetName.equalsIgnoreCase("CHILD")) {
			curChildren.add(curChild);
			// Cleared so that field tags after the CHILD, such as a late CATAGORYCODE, go back to
			// the main category.
			curChild = null;
		} else if (curChild != null) {
			// Example: a CATAGORY with CATAGORYCODE A and one CHILD whose CATAGORYCODE is A1 ends
			// with [A1] in the map under key A.
			if (targetName.equalsIgnoreCase("CATAGORYCODE")) {
				curChild.mChildCatagoryCode = textValue;
			} else if (targetName.equalsIgnoreCase("CATAGORYNAME")) {
				curChild.mChildCatagoryName = textValue;
			} else if (targetName.equalsIgnoreCase("ICON")) {
				curChild.mChildIcon = textValue;
			} else if (targetName.equalsIgnoreCase("CATCODE")) {
				curChild.mChildCatCode = textValue;
			} else if (targetName.equalsIgnoreCase("PARENTID")) {
				curChild.mChildParentId = textValue;
			} else if (targetName.equalsIgnoreCase("SUM")) {
				curChild.mChildSum = textValue;
			} else if (targetName.equalsIgnoreCase("DES")) {
				curChild.mChildDes = textValue;
			}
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
