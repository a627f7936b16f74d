/*
 * Holds one enterprise picture with its path, a caption and a cover rank.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;

/**
 * 企业图片
 */
public class EnterprisePic extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long id;
	private String path;	// 图片地址
	private String descr1;	// 图片说明
	/**
	 * For example, values 2, 1 and 0 show the rank-1 picture first, then rank 2, and leave the 0
	 * picture out of the banner. This class does no sorting itself.
	 */
	private int cover;	// >0 时作为封面(横幅)显示, 按值从小到大排列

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

	public String getDescr1() {
		return descr1;
	}

	public void setDescr1(String descr1) {
		this.descr1 = descr1;
	}

	public int getCover() {
		return cover;
	}

	public void setCover(int cover) {
		this.cover = cover;
	}
}
