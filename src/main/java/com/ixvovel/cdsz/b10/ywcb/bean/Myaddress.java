/*
 * Serializable record of one user delivery address with all values as public strings, plus public
 * int status constants that use negative values for the deleted and error states.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

import java.io.Serializable;

public class Myaddress implements Serializable {
    public static final int DELETED = -1;
    public static final int CONNECT_ERROR = -2;
    public static final int CONTENT_ERROR = -3;
    public static final int DOWNLOADING = 0;
    public static final int DOWNLOAD_SUCCESS = 1;

    /**
     * Fixed stream version id that Java serialization compares when reading instances back.
     */
    private static final long serialVersionUID = 206561692067171243L;

    public String addressId;
    public String addressStatus;
    public String userAddress;
    public String userAddsee;
    public String userCities;
    public String userId;
    public String userPhone;
    /**
     * Prints every field by name, including the phone number and the address text in full.
     */
    @Override
    public String toString() {
        return "Myaddress [addressId=" + addressId + ", addressStatus="
                + addressStatus + ", userAddress=" + userAddress
                + ", userAddsee=" + userAddsee + ", userCities=" + userCities
                + ", userId=" + userId + ", userPhone=" + userPhone + "]";
    }

}
