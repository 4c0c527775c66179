/*
 * Holds the account fields of a login reply as plain strings, each with its own getter and setter.
 * Nothing is checked or derived, so each getter returns whatever was last set, or null before any
 * set.
 */
package com.ixvovel.cdsz.b10.ywcb.bean;

/**
 * The account that the login reply names.
 */
public class User {
	private String USERID;
	private String USERNAME;
	private String email;
	private String USERNICKNAME;

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUSERNICKNAME() {
		return USERNICKNAME;
	}

	public void setUSERNICKNAME(String uSERNICKNAME) {
		USERNICKNAME = uSERNICKNAME;
	}
}
