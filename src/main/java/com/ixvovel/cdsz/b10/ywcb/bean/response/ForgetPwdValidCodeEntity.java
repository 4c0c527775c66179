/*
 * Describes the server's reply to a request for an SMS verification code: a code plus an optional
 * nested Data record with a creation time and a message id. It also turns a raw status string from
 * that request into a Chinese message for the user, and getStatus is static, so it needs no
 * instance.
 */
package com.ixvovel.cdsz.b10.ywcb.bean.response;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 获取短信验证码的返回结果
 * 
 */
public class ForgetPwdValidCodeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String STATUS_NO_USER = "1";
	public static final String STATUS_USER_NULL = "2";
	public static final String STATUS_NO_BIND = "3";
	public static final String STATUS_FAILED = "1001";
	
	public static String getStatus(String status){
		String stat = STATUS_FAILED;
		String result = "获取短信验证码失败, 请重试!";
		
		// 状态码是"<STATUS>"后面的一个字符
		if(!TextUtils.isEmpty(status) && status.contains("<STATUS>") && status.length() > 8){
			// Index 8 is the character just after the eight-character tag when the reply starts
			// with "<STATUS>". For example "<STATUS>3" gives "3" and the no-bound-phone message,
			// while any other value, or the default "1001", falls through to the retry message.
			stat = status.substring(8, 9);
		}
		
		if(STATUS_NO_USER.equals(stat)){
			result = "手机号不存在!";
		}else if(STATUS_USER_NULL.equals(stat)){
			result = "手机号不能为空!";
		}else if(STATUS_NO_BIND.equals(stat)){
			result = "没有绑定过的手机号!";
		}

		return result;
	}

	private String code;
	private Data data;

	public String getDateCreated(){
		// Returns null rather than throwing when no Data object has been set.
		return data != null ? data.dateCreated : null;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data implements Serializable{

		private static final long serialVersionUID = 1L;
		private String dateCreated;
		private String smsMessageSid;

		public String getDateCreated() {
			return dateCreated;
		}

		public void setDateCreated(String dateCreated) {
			this.dateCreated = dateCreated;
		}

		public String getSmsMessageSid() {
			return smsMessageSid;
		}

		public void setSmsMessageSid(String smsMessageSid) {
			this.smsMessageSid = smsMessageSid;
		}

		@Override
		public String toString() {
			return "Data [dateCreated=" + dateCreated + ", smsMessageSid=" + smsMessageSid + "]";
		}

	}

	@Override
	public String toString() {
		return "ForgetPwdValidCodeEntity [code=" + code + ", data=" + data
				+ "]";
	}

}
