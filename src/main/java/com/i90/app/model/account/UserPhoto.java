/*
 * Stores one album photo as a mutable bean holding a numeric id and an image path. Neither value
 * is validated.
 */
package com.i90.app.model.account;

import com.i90.app.model.BaseModel;

/**
 * 用户相册中的一张照片
 */
public class UserPhoto extends BaseModel {

	private static final long serialVersionUID = 1L;
	/**
	 * The id is a long, unlike the int ids on the profile classes, so code that copies it into an
	 * int must check its range.
	 */
	private long id;
	private String path;	// 图片地址

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
