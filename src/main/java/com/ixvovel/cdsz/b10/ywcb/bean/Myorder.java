/*
 * Serializable record of one purchase order, holding book details, delivery and receipt fields,
 * payment and logistics strings, and a nested TradTime for the trade time. Int constants give
 * status codes and book type codes. Orders are matched by booktradId alone.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

import java.io.Serializable;

public class Myorder implements Serializable {
    public static final int DELETED = -1;
    public static final int CONNECT_ERROR = -2;
    public static final int CONTENT_ERROR = -3;
    public static final int DOWNLOADING = 0;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int BOOK_TYPE_MEB = 10;
    public static final int BOOK_TYPE_PDF = 11;
    public static final int BOOK_TYPE_EPUB = 12;
    public static final int BOOK_TYPE_TXT = 13;
    private static final long serialVersionUID = -2464678282517913457L;
    public String bookId;
    public String booktradId;
    public String status;
    public String coverUrl;
    public String bookName;
    public String bookAuthors;
    public String publisher;
    /**
     * Created eagerly, so tradTime is non-null on a new order; TradTime is a non-static inner
     * class, so each instance holds a reference to its Myorder.
     */
    public TradTime tradTime = new TradTime();

    public String bookUrl;
    public String addresSee;
    public String conPhone;
    public String receiptTitle;
    public String receiptInfo;
    public String logisticsId;
    public String logisticsName;
    public String logisticsInfo;
    public String payId;
    public String totalPrice;
    public String tradMac;
    public String tradPaperPrice;
    public String number;
    public String appid;
    public String isreceipt;

    /**
     * Matches on booktradId only; if either side lacks one the result is false, so an order with a
     * null booktradId is not equal even to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            Myorder b = (Myorder) o;
            if (this.booktradId != null && b.booktradId != null) {
                return this.booktradId.equals(b.booktradId);
            }
        }
        return false;
    }

    class TradTime implements Serializable {
        public String date;
        public String day;
        public String hours;
        public String minutes;
        public String month;
        public String seconds;
        public String time;
        public String timezoneOffset;
        public String year;
    }


}
