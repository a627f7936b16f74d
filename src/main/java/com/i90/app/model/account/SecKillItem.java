/*
 * A serializable flash-sale item with an id, a name, a picture path and the score needed to take
 * part, each as a get/set property.
 */
package com.i90.app.model.account;

import com.i90.app.model.BaseModel;

/**
 * 秒杀商品(秒杀记录中的商品信息)
 */
public class SecKillItem extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String picPath;
	/**
	 * This class never compares it with any score, and the setter takes any int.
	 */
	private int scoreLimit;	// 参与秒杀所需积分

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

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getScoreLimit() {
		return scoreLimit;
	}

	public void setScoreLimit(int scoreLimit) {
		this.scoreLimit = scoreLimit;
	}
}
