package com.ixvovel.cdsz.b10.ywcb.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account and the user's settings, kept in SharedPreferences so that they outlive the
 * process. Strings read as "" until set.
 */
public class VipUserCache {

	private static final String PREFS_NAME = "vip_user_cache";
	private SharedPreferences sp;

	public VipUserCache(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	private void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getUserId() {
		return get("user_id");
	}

	public void setUserId(String userId) {
		put("user_id", userId);
	}

	public boolean getIsLogin() {
		return sp.getBoolean("is_login", false);
	}

	public void setIsLogin(boolean isLogin) {
		sp.edit().putBoolean("is_login", isLogin).commit();
	}

	public String getUserName() {
		return get("user_name");
	}

	public void setUserName(String userName) {
		put("user_name", userName);
	}

	public String getUserPassword() {
		return get("user_password");
	}

	public void setUserPassword(String password) {
		put("user_password", password);
	}

	public String getNickName() {
		return get("nick_name");
	}

	public void setNickName(String nickName) {
		put("nick_name", nickName);
	}

	public String getUserEmail() {
		return get("user_email");
	}

	public void setUserEmail(String email) {
		put("user_email", email);
	}

	public String getphone() {
		return get("phone");
	}

	public void setphone(String phone) {
		put("phone", phone);
	}

	/** Whether books may be downloaded over Wi-Fi only; off until the user turns it on. */
	public boolean getWifiIsOpen() {
		return sp.getBoolean("wifi_only", false);
	}

	public void setWifiIsOpen(boolean isOpen) {
		sp.edit().putBoolean("wifi_only", isOpen).commit();
	}

	/** Lock-screen time of the reader in milliseconds; 0 means never. */
	public int getLockTime() {
		return sp.getInt("lock_time", 0);
	}

	public void setLockTime(int time) {
		sp.edit().putInt("lock_time", time).commit();
	}

	/** The label of the lock-screen time shown on the user tab, e.g. "2分钟". */
	public String getLockTimeString() {
		return get("lock_time_label");
	}

	public void setLockTimeString(String label) {
		put("lock_time_label", label);
	}
}
