package com.ixvovel.cdsz.b10.ywcb.bean;

import java.io.Serializable;

/**
 * A book of the store or of the shelf. The String fields are filled from the server's book elements
 * (BookDetailXMLHandler's tags); mCover, mPath, mDownurl, bookProgress, mLastReadTime, isLocal, state,
 * mOrder and mDownloadProgress are the shelf's columns of table_book. mLastReadTime stays null until
 * the book is read.
 */
public class Book implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mBookID;
	public String mName;
	public String mVerid;
	public String mVersion;
	public String mBookCode;
	public String mResourceType;
	public String mPublishType;
	public String mCategoryid;
	public String mBookCatagoryId;
	public String mBundleid;
	public String mBookKeywords;
	public String mBookauthors;
	public String mDesc;
	public String mDescription;
	public String mIsbn;
	public String mPublishdt;
	public String mPublishername;
	public String mPrice;
	public String mPromotionPrice;
	public String mPaperPrice;
	public String mIphonePrice;
	public String mIpadprice;
	public String mCoverurl;
	public String mBookurl;
	public String mSize;
	public String mOfficeId;
	public String mUpdatetime;
	public String mUpdater;
	public String mBookState;
	public String mCheckId;
	public String mMemo;
	public String mPlatform;
	public String mSeq;
	public String mCataname;
	public String mCommentsum;
	public String mCommentLevel;
	public String mFree;
	public String mWordnumber;
	public String mTranslator;
	public String mChiefEditor;
	public String mIsCollection;
	public String mIsBuy;
	public String mHasBuy;
	public String mNowPrice;
	public String mCatalogue;
	public String mPaperSellPrice;
	public String mCover;
	public String mPath;
	public String mDownurl;
	public String bookProgress;
	public String mLastReadTime;
	public String isLocal;
	public int mBookType;
	public int mProbationRate;
	public int state;
	public int mOrder;
	public int mDownloadProgress;
	public boolean isSeleted;

	public String getmName() {
		return mName;
	}

	@Override
	public String toString() {
		return "Book [mBookID=" + mBookID + ", mName=" + mName + ", mBookType=" + mBookType + ", state=" + state + "]";
	}
}
