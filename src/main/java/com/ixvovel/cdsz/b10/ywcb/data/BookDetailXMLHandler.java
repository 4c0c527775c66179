/*
 * Fills one Book object, passed in by the caller, from a book-detail XML document through SAX
 * callbacks. characters gathers text into val. Each end tag uppercases the local name and trims
 * val; if the name matches a known field ignoring case, the text is stored on the Book, with
 * bookType and PROBATIONRATE converted to numbers. There is no per-record object, so a tag that
 * appears twice keeps its last value. val is cleared after every end tag, and the other callbacks
 * are empty.
 */
package com.ixvovel.cdsz.b10.ywcb.data;

import android.text.TextUtils;

import com.ixvovel.cdsz.b10.ywcb.bean.Book;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class BookDetailXMLHandler implements ContentHandler {

	private String val = "";						
	private String tagName = null;						
	private Book curBook;

	/**
	 * The handler writes into this Book in place and never creates a new one, so the caller reads
	 * the results from the object it passed in.
	 */
	public BookDetailXMLHandler(Book book) {
		curBook  = book;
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
	public void startElement( String uri, String localName, String qName,Attributes atts) throws SAXException {
		// This only records the name; all storing happens in endElement, which sets tagName again
		// from its own localName.
		tagName = localName.toUpperCase(Locale.ENGLISH);
	}
						
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		tagName = localName.toUpperCase(Locale.ENGLISH);					
		val = val.trim();
		// The comparison ignores case, so both BOOKID and bookId select this branch.
		if (tagName.equalsIgnoreCase("BOOKID")) {
			curBook.mBookID = val;
		}else if (tagName.equalsIgnoreCase("BOOKNAME")) {
			curBook.mName = val;
		}else if (tagName.equalsIgnoreCase("VERID")) {
			curBook.mVerid = val;
		}else if (tagName.equalsIgnoreCase("VERSION")) {
			curBook.mVersion = val;
		}else if (tagName.equalsIgnoreCase("bookCode")) {
			curBook.mBookCode = val;
		}else if (tagName.equalsIgnoreCase("bookType")) {
			try {
				// A value that is not a plain integer, including empty text, throws and is
				// ignored, leaving mBookType as it was before this tag.
				curBook.mBookType = Integer.valueOf(val);
			} catch (Exception e) {
				
			}
		}else if (tagName.equalsIgnoreCase("resourceType")) {
			curBook.mResourceType = val;
		}else if (tagName.equalsIgnoreCase("publishType")) {
			curBook.mPublishType = val;
		}else if (tagName.equalsIgnoreCase("CATEGORYID")) {
			curBook.mCategoryid = val;
		}else if (tagName.equalsIgnoreCase("bookCatagoryId")) {
			curBook.mBookCatagoryId = val;
		}else if (tagName.equalsIgnoreCase("BUNDLEID")) {
			curBook.mBundleid = val;
		}else if (tagName.equalsIgnoreCase("bookKeywords")) {
			curBook.mBookKeywords = val;
		}else if (tagName.equalsIgnoreCase("BOOKAUTHORS")) {
			curBook.mBookauthors = val;
		}else if (tagName.equalsIgnoreCase("AUTHORSSUMMARY")) {
			curBook.mDesc = val;
		}else if (tagName.equalsIgnoreCase("DESCRIPTION")) {
			curBook.mDescription = val;
		}else if (tagName.equalsIgnoreCase("isbn")) {
			curBook.mIsbn = val;
		}else if (tagName.equalsIgnoreCase("PUBLISHDT")) {
			curBook.mPublishdt = val;
		}else if (tagName.equalsIgnoreCase("PUBLISHERNAME")) {
			curBook.mPublishername = val;
		}else if (tagName.equalsIgnoreCase("PRICE")) {
			curBook.mPrice = val;
		}else if (tagName.equalsIgnoreCase("PROMOTIONPRICE")) {
			curBook.mPromotionPrice = val;
		}else if (tagName.equalsIgnoreCase("PAPERPRICE")) {
			curBook.mPaperPrice = val;
		}else if (tagName.equalsIgnoreCase("iphonePrice")) {
			curBook.mIphonePrice = val;
		}else if (tagName.equalsIgnoreCase("IPADPRICE")) {
			curBook.mIpadprice = val;
		}else if (tagName.equalsIgnoreCase("COVERURL")) {
			curBook.mCoverurl = val;
		}else if (tagName.equalsIgnoreCase("BOOKURL")) {
			curBook.mBookurl = val;
		}else if (tagName.equalsIgnoreCase("SIZE")) {
			curBook.mSize = val;
		}else if (tagName.equalsIgnoreCase("officeId")) {
			curBook.mOfficeId = val;
		}else if (tagName.equalsIgnoreCase("updatetime")) {
			curBook.mUpdatetime = val;
		}else if (tagName.equalsIgnoreCase("updater")) {
			curBook.mUpdater = val;
		}else if (tagName.equalsIgnoreCase("bookState")) {
			curBook.mBookState = val;
		}else if (tagName.equalsIgnoreCase("checkId")) {
			curBook.mCheckId = val;
		}else if (tagName.equalsIgnoreCase("memo")) {
			curBook.mMemo = val;
		}else if (tagName.equalsIgnoreCase("platform")) {
			curBook.mPlatform = val;
		}else if (tagName.equalsIgnoreCase("seq")) {
			curBook.mSeq = val;
		}else if (tagName.equalsIgnoreCase("CATANAME")) {
			curBook.mCataname = val;
		}else if (tagName.equalsIgnoreCase("COMMENTSUM")) {
			curBook.mCommentsum = val;
		}else if (tagName.equalsIgnoreCase("COMMENTLEVEL")) {
			curBook.mCommentLevel = val;
		}else if (tagName.equalsIgnoreCase("FREE")){
			curBook.mFree = val;
		}else if (tagName.equalsIgnoreCase("WORDNUMBER")){
			curBook.mWordnumber = val;
		}else if (tagName.equalsIgnoreCase("PROBATIONRATE")){
			// Empty text gives 0, a value of 1 is stored as 2 and any other integer is kept: "1"
			// gives 2, "5" gives 5 and "" gives 0. Text that does not parse, such as "abc", also
			// ends up as 0 through the catch.
			try {
				int temp = 0;
				if (!TextUtils.isEmpty(val)) {
					temp = Integer.valueOf(val.trim());
					if (temp == 1) {
						temp = 2;
					}
				}
				curBook.mProbationRate =  temp;
			} catch (Exception e) {
				curBook.mProbationRate =  0;
			}
		}else if (tagName.equalsIgnoreCase("translator")){
			curBook.mTranslator = val;
		}else if (tagName.equalsIgnoreCase("chiefEditor")){
			curBook.mChiefEditor = val;
		}else if (tagName.equalsIgnoreCase("FACORITEFLAG")){
			curBook.mIsCollection = val;
		}else if (tagName.equalsIgnoreCase("SHOPPINGCART")){
			curBook.mIsBuy = val;
		}else if (tagName.equalsIgnoreCase("SALESFLAG")){
			curBook.mHasBuy = val;
		}else if (tagName.equalsIgnoreCase("NOWPRICE")){
			curBook.mNowPrice = val;
		}else if (tagName.equalsIgnoreCase("CATALOGUE")){
			// Every occurrence of the marker sequence in the catalogue text becomes a line break.
			// replaceAll treats the marker as a regular expression, and all of its characters
			// match literally.
			curBook.mCatalogue =val.replaceAll("#@###@@", "\n");
		}else if (tagName.equalsIgnoreCase("PAPERSELLPRICE")) {
			curBook.mPaperSellPrice = val;
		}				
		// val is cleared after every end tag, matched or not, so the next field starts with empty
		// text.
		val = "";						
	}

						
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text can arrive in several chunks per element, so it is appended. val also picks up
		// whitespace and text between tags, and the trim in endElement strips that from the ends.
		val =  val + new String(ch, start, length);					
	}

						
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
						
	}

						
	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
						
	}

						
	@Override
	public void skippedEntity(String name) throws SAXException {
						
	}
						

}
