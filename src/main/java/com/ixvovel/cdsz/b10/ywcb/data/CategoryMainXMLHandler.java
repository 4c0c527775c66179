package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookChildCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one BookMainCatagory to the caller's list per CATAGORY element. Its
 * CHILD elements go into the bean's map under the category's own code. Inside a CHILD the same
 * field tags fill the child category.
 */
public class CategoryMainXMLHandler implements ContentHandler {

	private String val = "";
	private String tagName = null;
	private BookMainCatagory curMain;
	private BookCategory curCategory;
	private ArrayList<BookChildCategory> curChildren;
	private BookChildCategory curChild;
	private ArrayList<BookMainCatagory> mModelList;

	CategoryMainXMLHandler(ArrayList<BookMainCatagory> modelList) {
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
			curMain = new BookMainCatagory();
			curCategory = new BookCategory();
			curMain.setmCatagory(curCategory);
			curChildren = new ArrayList<BookChildCategory>();
		} else if (tagName.equalsIgnoreCase("CHILD")) {
			curChild = new BookChildCategory();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		tagName = localName;
		if (tagName.equalsIgnoreCase("CATAGORY")) {
			// The code is known only once the element ends, so the children are filed here.
			curMain.getMap().put(curCategory.mCatagoryCode, curChildren);
			mModelList.add(curMain);
		} else if (tagName.equalsIgnoreCase("CHILD")) {
			curChildren.add(curChild);
			curChild = null;
		} else if (curChild != null) {
			if (tagName.equalsIgnoreCase("CATAGORYCODE")) {
				curChild.mChildCatagoryCode = val;
			} else if (tagName.equalsIgnoreCase("CATAGORYNAME")) {
				curChild.mChildCatagoryName = val;
			} else if (tagName.equalsIgnoreCase("ICON")) {
				curChild.mChildIcon = val;
			} else if (tagName.equalsIgnoreCase("CATCODE")) {
				curChild.mChildCatCode = val;
			} else if (tagName.equalsIgnoreCase("PARENTID")) {
				curChild.mChildParentId = val;
			} else if (tagName.equalsIgnoreCase("SUM")) {
				curChild.mChildSum = val;
			} else if (tagName.equalsIgnoreCase("DES")) {
				curChild.mChildDes = val;
			}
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
