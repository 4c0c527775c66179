/*
 * Serializable pairing of a BookCategory with a map from string keys to lists of BookChildCategory
 * records; both fields are public and also exposed through getters and setters.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class BookMainCatagory implements Serializable {

    /**
     * Fixed stream version id that Java serialization compares when reading instances back.
     */
    private static final long serialVersionUID = 14564651234351L;
    public HashMap<String, ArrayList<BookChildCategory>> map = new HashMap<>();
    public BookCategory mCatagory;

    public HashMap<String, ArrayList<BookChildCategory>> getMap() {
        return map;
    }

    public void setMap(HashMap<String, ArrayList<BookChildCategory>> map) {
        this.map = map;
    }

    public BookCategory getmCatagory() {
        return mCatagory;
    }

    public void setmCatagory(BookCategory mCatagory) {
        this.mCatagory = mCatagory;
    }

    @Override
    public String toString() {
        return "BookMainCatagory [map=" + map + ", mCatagory=" + mCatagory + "]";
    }
}
