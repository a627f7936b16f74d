/*
 * Response for a new-user exclusive code: the code text, the address of its picture, and when it
 * expires.
 */
package com.i90.app.web.dto;

import java.util.Date;

/**
 * 新用户专享码。
 */
public class MerchantCodeInfo extends BaseDTO {

	private static final long serialVersionUID = 1L;
	private String code;
	/** 专享码的图片地址 */
	private String picPath;
	/** 截止时间 */
	private Date endTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public Date getEndTime() {
		return endTime;
	}

	/**
	 * Date is mutable and is stored by reference, so changes the caller makes afterward alter this
	 * value too.
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

}
