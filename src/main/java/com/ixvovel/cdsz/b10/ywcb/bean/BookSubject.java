/*
 * Holds one subject column's id, name and icon as public strings.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

public class BookSubject {
    public String mColid;
    public String mColname;
    public String mIcon;
}
