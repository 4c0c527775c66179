package com.ixvovel.cdsz.b10.ywcb.bean;

import java.io.Serializable;

/**
 * One category: its code, name, book count and the comma-separated list of cover paths.
 */
public class BookCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mCatagoryCode;
	public String mCatagoryName;
	public String mSum;
	public String mCoverUrlList;

	@Override
	public String toString() {
		return "BookCategory [mCatagoryCode=" + mCatagoryCode + ", mCatagoryName=" + mCatagoryName + ", mSum=" + mSum + "]";
	}
}
