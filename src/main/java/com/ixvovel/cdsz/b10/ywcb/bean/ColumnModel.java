/*
 * Serializable column record that carries advertisement or book lists together with a view type
 * and sort id; the setters accept only non-empty lists, so an empty update leaves earlier values
 * in place.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

import java.io.Serializable;
import java.util.List;

public class ColumnModel implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public int colid;
    public String colname;
    public String officeId;
    public List<AD> ads;
    public List<Book> books;
    public int viewType;
    public int sortId;

    public ColumnModel() {
    }

    public ColumnModel(int colid) {
        this.colid = colid;
    }

    /**
     * Null or empty input is ignored and the previous books are kept; viewType and sortId are not
     * touched here.
     */
    public void setBooks(List<Book> books) {
        if (books != null && !books.isEmpty()) {
            this.books = books;
        }
    }

    public void setBooks(List<Book> books, int viewType, int sortId) {
        if (books != null && !books.isEmpty()) {
            this.books = books;
            this.viewType = viewType;
            this.sortId = sortId;
        }
    }

    /**
     * Updates ads, viewType and sortId together or not at all: setADs(emptyList, 3, 5) leaves all
     * three as they were.
     */
    public void setADs(List<AD> ads, int viewType, int sortId) {
        if (ads != null && !ads.isEmpty()) {
            this.ads = ads;
            this.viewType = viewType;
            this.sortId = sortId;
        }
    }

    @Override
    public String toString() {
        return "ColumnModel [id=" + id + ", colid=" + colid + ", colname=" + colname + ", officeId=" + officeId
                + ", ads=" + (ads != null ? ads.size() : 0) + ", books=" + (books != null ? books.size() : 0) + ", viewType="
                + viewType + ", sortId=" + sortId + "]";

    }


}
