/*
 * Groups comments for one listing with a level and a total count, all kept as strings; only name
 * is private and reached through accessors.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

import java.util.ArrayList;

public class BookCommentsList {
    /**
     * Starts as an empty list, so readers see no comments rather than null until setBookComments
     * replaces it, possibly with null.
     */
    public ArrayList<BookComments> bookComments = new ArrayList<BookComments>();
    private String name;
    public String level;
    public String commentSum;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public ArrayList<BookComments> getBookComments() {
        return bookComments;
    }

    public void setBookComments(ArrayList<BookComments> bookComments) {
        this.bookComments = bookComments;
    }
    public String getCommentSum() {
        return commentSum;
    }
    public void setCommentSum(String commentSum) {
        this.commentSum = commentSum;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
