/*
 * Parses a book-comments XML response into a BookCommentsList using the state shared through
 * BaseContentHandler: entity is the result, targetName is the current tag and textValue is the
 * collected text. A COMMENT start creates a BookComments, field tags fill it when they end, and
 * the closing COMMENT appends it to bookCommentList. COMMENTSUM and AVGLEVEL go straight onto
 * entity.
 */
package com.ixvovel.cdsz.b10.ywcb.data;

import android.text.TextUtils;

import com.ixvovel.cdsz.b10.ywcb.bean.BookComments;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCommentsList;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BookCommentHandler extends BaseContentHandler<BookCommentsList>{

	private ArrayList<BookComments> bookCommentList = new ArrayList<BookComments>();
	private BookComments curComment;

	
	public BookCommentHandler() {
		entity = new BookCommentsList();
		// The list is attached before parsing starts; endElement only appends to this same list
		// and never sets it again.
		entity.setBookComments(bookCommentList);
	}
						
	@Override
	public void startElement( String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		targetName = localName;					
		// An empty local name is skipped here before the uppercase call.
		if(!TextUtils.isEmpty(targetName) && targetName.toUpperCase(Locale.ENGLISH).equalsIgnoreCase("COMMENT")){
			curComment = new BookComments();
		}
	}

						
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		targetName = localName.toUpperCase(Locale.ENGLISH);					
		textValue = textValue.trim();
		if(targetName.equalsIgnoreCase("COMMENT")){
			bookCommentList.add(curComment);
		}else if (targetName.equalsIgnoreCase("COMMENTID")){
			curComment.mCommentId = textValue;
		}else if (targetName.equalsIgnoreCase("shelfId")){
			curComment.mShelfId = textValue;
		}else if (targetName.equalsIgnoreCase("BOOKID")){
			curComment.mBookId = textValue;
		}else if (targetName.equalsIgnoreCase("userId")){
			curComment.mUserId = textValue;
		}else if (targetName.equalsIgnoreCase("CONTENT")){
			curComment.mContent = textValue;
		}else if (targetName.equalsIgnoreCase("COMMENTLEVEL")){
			curComment.mCommentlevel = textValue;
		}else if (targetName.equalsIgnoreCase("COMMENTDT")){
			curComment.mCommentdt = textValue;
		}else if (targetName.equalsIgnoreCase("USERNICKNAME")){
			curComment.mUserNickName = textValue;
		}else if (targetName.equalsIgnoreCase("STARCOUNT")){
			curComment.mStarcount = textValue;
		}else if (targetName.equalsIgnoreCase("commentShow")){
			curComment.mCommentShow = textValue;
		}else if (targetName.equalsIgnoreCase("COMMENTSUM")) {
			entity.setCommentSum(textValue);
		}else if (targetName.equalsIgnoreCase("AVGLEVEL")) {
			entity.setLevel(textValue);
		}
		
		// textValue is cleared after every end tag so that text from one field does not leak into
		// the next.
		textValue = "";
	}
						

}
