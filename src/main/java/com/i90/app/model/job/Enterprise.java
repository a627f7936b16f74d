/*
 * Describes an enterprise with its text descriptions and a list of pictures. The picture list is
 * null until setPics is called.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;

import java.util.List;

/**
 * 企业
 */
public class Enterprise extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String descr;	// 企业介绍
	private String scaleDesc;	// 规模
	private String activityDesc;	// 活动
	private String servDesc;	// 服务
	/**
	 * The list reference is stored and returned as given, so changes a caller makes through it are
	 * visible here.
	 */
	private List<EnterprisePic> pics;	// 企业图片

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

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getScaleDesc() {
		return scaleDesc;
	}

	public void setScaleDesc(String scaleDesc) {
		this.scaleDesc = scaleDesc;
	}

	public String getActivityDesc() {
		return activityDesc;
	}

	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}

	public String getServDesc() {
		return servDesc;
	}

	public void setServDesc(String servDesc) {
		this.servDesc = servDesc;
	}

	public List<EnterprisePic> getPics() {
		return pics;
	}

	public void setPics(List<EnterprisePic> pics) {
		this.pics = pics;
	}
}
