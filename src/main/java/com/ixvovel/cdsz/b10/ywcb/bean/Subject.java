/*
 * Holds one subject's shelf and subject ids, name, images, link and sequence as public strings.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

public class Subject {
    public String mShelfId;
    public String mSubjectId;
    public String name;
    public String mDes;
    public String mBackground;
    public String mBanner;
    public String mIcon;
    public String mUrl;
    public String mSeq;
}
