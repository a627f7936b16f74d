/*
 * Holds one cookie's name, value and attributes as mutable get/set properties, and is the element
 * type that CookieStorer loads and saves per namespace. Every field starts at null, 0 or false
 * until it is set.
 */
package com.i90.app.framework.rpc.client;

import java.util.Date;

/**
 * 一个 Cookie 的可保存形式 (以 JSON 存储, 见 DefaultCookieStorer)
 */
public class CookieData {
	private String name;
	private String value;
	private String cookieComment;
	private String cookieDomain;
	/**
	 * Stays null until set; nothing in this class gives the expiry a default.
	 */
	private Date cookieExpiryDate;
	private String cookiePath;
	/**
	 * A plain int, so an unset version reads as 0.
	 */
	private int cookieVersion;
	/**
	 * Reads false until set.
	 */
	private boolean secure;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCookieComment() {
		return cookieComment;
	}

	public void setCookieComment(String cookieComment) {
		this.cookieComment = cookieComment;
	}

	public String getCookieDomain() {
		return cookieDomain;
	}

	public void setCookieDomain(String cookieDomain) {
		this.cookieDomain = cookieDomain;
	}

	public Date getCookieExpiryDate() {
		return cookieExpiryDate;
	}

	public void setCookieExpiryDate(Date cookieExpiryDate) {
		this.cookieExpiryDate = cookieExpiryDate;
	}

	public String getCookiePath() {
		return cookiePath;
	}

	public void setCookiePath(String cookiePath) {
		this.cookiePath = cookiePath;
	}

	public int getCookieVersion() {
		return cookieVersion;
	}

	public void setCookieVersion(int cookieVersion) {
		this.cookieVersion = cookieVersion;
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}
}
