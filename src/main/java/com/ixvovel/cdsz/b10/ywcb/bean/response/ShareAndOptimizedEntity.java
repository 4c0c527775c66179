/*
 * Carries an organisation's sharing settings: introduction text, a cartoon link, name and id, a
 * share link, key and secret pairs for two social platforms, and a long time value. toString
 * prints every field, and only the share link getter adds logic.
 */
package com.ixvovel.cdsz.b10.ywcb.bean.response;

import android.text.TextUtils;

public class ShareAndOptimizedEntity {
	/**
	 * Fallback link handed out whenever no share link has been stored.
	 */
	public static final String defShareURL = "https://www.pgyer.com/ycfo";
	private String introduction;
	private String cartoon_url;
	private String officeId;
	private String name;
	private String share_url;
	private String weibo_key;
	private String weibo_secret;
	private String weixin_key;
	private String weixin_secret;
	/**
	 * Plain long with no conversion; the getter and setter pass it through unchanged.
	 */
	private long historyTime;
	
	
	public String getOfficeId() {
		return officeId;
	}
	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShare_url() {
		// Null and the empty string both yield defShareURL, so callers never get an empty link
		// from here, while the field keeps what was set and toString prints that raw value, which
		// may be null.
		return TextUtils.isEmpty(share_url) ? defShareURL : share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getWeibo_key() {
		return weibo_key;
	}
	public void setWeibo_key(String weibo_key) {
		this.weibo_key = weibo_key;
	}
	public String getWeibo_secret() {
		return weibo_secret;
	}
	public void setWeibo_secret(String weibo_secret) {
		this.weibo_secret = weibo_secret;
	}
	public String getWeixin_key() {
		return weixin_key;
	}
	public void setWeixin_key(String weixin_key) {
		this.weixin_key = weixin_key;
	}
	public String getWeixin_secret() {
		return weixin_secret;
	}
	public void setWeixin_secret(String weixin_secret) {
		this.weixin_secret = weixin_secret;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getCartoon_url() {
		return cartoon_url;
	}
	public void setCartoon_url(String cartoon_url) {
		this.cartoon_url = cartoon_url;
	}
	public long getHistoryTime() {
		return historyTime;
	}
	public void setHistoryTime(long historyTime) {
		this.historyTime = historyTime;
	}
	@Override
	public String toString() {
		return "ShareAndOptimizedEntity [introduction=" + introduction
				+ ", cartoon_url=" + cartoon_url + ", officeId=" + officeId
				+ ", name=" + name + ", share_url=" + share_url
				+ ", weibo_key=" + weibo_key + ", weibo_secret=" + weibo_secret
				+ ", weixin_key=" + weixin_key + ", weixin_secret="
				+ weixin_secret + ", historyTime=" + historyTime + "]";
	}
}
