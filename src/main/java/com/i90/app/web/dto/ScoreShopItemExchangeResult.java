/*
 * Response to a shop exchange carrying only the user's score balance after the exchange.
 */
package com.i90.app.web.dto;

/**
 * 商城兑换结果。
 */
public class ScoreShopItemExchangeResult extends BaseDTO {

	private static final long serialVersionUID = 1L;
	/** 兑换后的积分余额 */
	private int score;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
