/*
 * Wraps one hot search word string in a public field.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

public class HotWord {
    public String mWord;
}
