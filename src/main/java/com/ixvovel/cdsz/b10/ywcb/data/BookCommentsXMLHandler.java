/*
 * Standalone SAX handler that fills a caller-supplied BookCommentsList with comments. The
 * constructor hands its own mModelList to that list before parsing begins. During parsing, a
 * COMMENT start creates a BookComments, field end tags copy the trimmed text collected in val into
 * it, and the COMMENT end appends it to mModelList. COMMENTSUM and AVGLEVEL are written onto the
 * list object itself. The callbacks other than the element and character ones are empty.
 */
package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.BookComments;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCommentsList;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class BookCommentsXMLHandler implements ContentHandler{

	private String val = "";						
	private String tagName = null;						
	private BookComments curComment;
	private ArrayList<BookComments> mModelList = new ArrayList<BookComments>();
	private BookCommentsList mList;
						
	/**
	 * list must not be null, because setBookComments is called on it at once with this handler's
	 * still-empty mModelList.
	 */
	BookCommentsXMLHandler(BookCommentsList list) {
		mList = list;
		mList.setBookComments(mModelList);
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
	public void startElement( String uri, String localName, String qName, Attributes atts) throws SAXException {
		tagName = localName;					
		// curComment is null until the first COMMENT starts. Later field tags write into the most
		// recent comment.
		if (tagName.toUpperCase(Locale.ENGLISH).equalsIgnoreCase("COMMENT")) {
			curComment = new BookComments();
		}
	}

						
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Names are uppercased and then matched ignoring case, so mixed-case tags such as shelfId
		// and SHELFID both match.
		tagName = localName.toUpperCase(Locale.ENGLISH);					
		val = val.trim();
		if (tagName.equalsIgnoreCase("COMMENT")) {
			// The current object is added, and the next COMMENT start replaces the reference, so
			// entries already in the list are not overwritten.
			mModelList.add(curComment);
		}else if (tagName.equalsIgnoreCase("COMMENTID")) {
			curComment.mCommentId = val;
		}else if (tagName.equalsIgnoreCase("shelfId")) {
			curComment.mShelfId = val;
		}else if (tagName.equalsIgnoreCase("BOOKID")) {
			curComment.mBookId = val;
		}else if (tagName.equalsIgnoreCase("userId")) {
			curComment.mUserId = val;
		}else if (tagName.equalsIgnoreCase("CONTENT")) {
			curComment.mContent = val;
		}else if (tagName.equalsIgnoreCase("COMMENTLEVEL")) {
			curComment.mCommentlevel = val;
		}else if (tagName.equalsIgnoreCase("COMMENTDT")) {
			curComment.mCommentdt = val;
		}else if (tagName.equalsIgnoreCase("USERNICKNAME")) {
			curComment.mUserNickName = val;
		}else if (tagName.equalsIgnoreCase("STARCOUNT")) {
			curComment.mStarcount = val;
		}else if (tagName.equalsIgnoreCase("commentShow")) {
			curComment.mCommentShow = val;
		}else if (tagName.equalsIgnoreCase("COMMENTSUM")) {
			// These two set list-level values and do not touch curComment.
			mList.setCommentSum(val);
		}else if (tagName.equalsIgnoreCase("AVGLEVEL")) {
			mList.setLevel(val);
		}					
		// val is cleared for every end tag, including unrecognised ones, so each field sees only
		// the text written after the previous element closed.
		val = "";						
	}

						
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		// The chunks are joined because a parser may split one text node across several calls.
		val = val + new String(ch, start, length);					
	}

						
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)throws SAXException {
						
	}

						
	@Override
	public void processingInstruction(String target, String data)throws SAXException {
						
	}

						
	@Override
	public void skippedEntity(String name) throws SAXException {
						
	}
						

}
