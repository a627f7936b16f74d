/*
 * Carries the client's current version string and numeric version code for a version check.
 */
package com.i90.app.web.dto;

/**
 * 版本检查的请求：客户端当前的版本。
 */
public class AppVersionCheckRequest {

	private String curVer;
	/**
	 * An int code that is not set reads as 0.
	 */
	private int curVerCode;

	public String getCurVer() {
		return curVer;
	}

	public void setCurVer(String curVer) {
		this.curVer = curVer;
	}

	public int getCurVerCode() {
		return curVerCode;
	}

	public void setCurVerCode(int curVerCode) {
		this.curVerCode = curVerCode;
	}

}
