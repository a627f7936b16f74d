/*
 * A serializable item in the score shop with its id, name, picture path, score price and stock,
 * each a plain get/set property.
 */
package com.i90.app.model.account;

import com.i90.app.model.BaseModel;

/**
 * 积分商城商品
 */
public class ScoreShopItem extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String picPath;
	/**
	 * A plain int with no range check; it is 0 until set.
	 */
	private int reqScore;	// 兑换所需积分
	/**
	 * Nothing in this class lowers it on an exchange, and the setter accepts any value, negative
	 * ones included.
	 */
	private int stockCount;	// 库存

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

	public int getReqScore() {
		return reqScore;
	}

	public void setReqScore(int reqScore) {
		this.reqScore = reqScore;
	}

	public int getStockCount() {
		return stockCount;
	}

	public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}
}
