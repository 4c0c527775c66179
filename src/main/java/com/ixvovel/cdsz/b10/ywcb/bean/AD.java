/*
 * Serializable record of one advertisement entry; all values are public strings set directly by
 * callers.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

import java.io.Serializable;

public class AD implements Serializable {

    public String id;
    public String colId;
    public String URL;
    public String BOOKID;
    public String TYPE;
    public String seq;
    public String colName;
    public String verId;
    public String adCode;

    /**
     * Equal only when the colId strings match, with all other fields ignored; a null argument
     * gives false, and this object's colId must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            AD ad = (AD) o;
            return colId.equals(ad.colId);
        }
    }

    @Override
    public String toString() {
        return "AD [id=" + id + ", colId=" + colId + ", URL=" + URL
                + ", BOOKID=" + BOOKID + ", TYPE=" + TYPE + ", seq=" + seq
                + ", colName=" + colName + ", verId=" + verId + ", adCode="
                + adCode + "]";
    }

}
