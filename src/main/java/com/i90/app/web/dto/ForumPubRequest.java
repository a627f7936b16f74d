/*
 * Request body for publishing a forum post: the target channel, the text, keys of pictures already
 * uploaded, and an address.
 */
package com.i90.app.web.dto;

import java.util.List;

/**
 * 发说说的请求。
 */
public class ForumPubRequest {

	/**
	 * A primitive int, so an absent value reads as 0.
	 */
	private int channelId;
	private String msg;
	/** 已上传图片的 OSS key */
	private List<String> picPaths;
	private String addr;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<String> getPicPaths() {
		return picPaths;
	}

	/**
	 * The list reference is kept, not copied, so later changes the caller makes to it show through
	 * here.
	 */
	public void setPicPaths(List<String> picPaths) {
		this.picPaths = picPaths;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

}
