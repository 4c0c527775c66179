/*
 * Serializable record of one child category, held as seven public strings set directly by callers,
 * and used as the list element type in BookMainCatagory's map.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

import java.io.Serializable;

public class BookChildCategory implements Serializable {
    public String mChildCatagoryCode;
    public String mChildCatagoryName;
    public String mChildIcon;
    public String mChildCatCode;
    public String mChildParentId;
    public String mChildSum;
    public String mChildDes;

    /**
     * Lists every field by name for logging; null fields print as the word null.
     */
    @Override
    public String toString() {
        return "BookChildCategory [mChildCatagoryCode=" + mChildCatagoryCode
                + ", mChildCatagoryName=" + mChildCatagoryName + ", mChildIcon="
                + mChildIcon + ", mChildCatCode=" + mChildCatCode
                + ", mChildParentId=" + mChildParentId + ", mChildSum="
                + mChildSum + ", mChildDes=" + mChildDes + "]";
    }
}
