/*
 * Holds one comment on a book as public strings, including counts and the date, which stay
 * unparsed text.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

public class BookComments {
    public String mCommentId;
    public String mShelfId;
    public String mBookId;
    public String mContent;
    public String mUserId;
    public String mStarcount;
    public String mCommentSum;
    public String mCommentlevel;
    public String mUserNickName;
    public String mCommentdt;
    public String mCommentShow;
}
