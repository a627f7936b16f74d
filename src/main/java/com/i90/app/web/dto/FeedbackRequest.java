/*
 * Request body for user feedback: a numeric category, the feedback text, and how to reach the
 * sender.
 */
package com.i90.app.web.dto;

/**
 * 意见反馈的请求。
 */
public class FeedbackRequest {

	/** 反馈类别 1、2、3 */
	private int optionId;
	private String content;
	private String contactWay;

	public int getOptionId() {
		return optionId;
	}

	/**
	 * No range check is made here; any int, including values outside 1 to 3, is stored as given.
	 */
	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContactWay() {
		return contactWay;
	}

	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}

}
