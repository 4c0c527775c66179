/*
 * Holds one column's numeric ids and name as public fields.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

public class Column {
    public int mId;
    public int mColID;
    public String mColName;
    public int mOfficeId;
}
