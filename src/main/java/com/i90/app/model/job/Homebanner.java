/*
 * Holds one home-page banner, which has an id, a title, an image path and a link to open on tap.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;

/**
 * 首页横幅
 */
public class Homebanner extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;	// 标题
	private String path;	// 图片地址
	/**
	 * This link is stored as free text, and the class does not check its format.
	 */
	private String link;	// 点击打开的链接

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
