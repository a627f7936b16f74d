/*
 * BaseDTO result for loading the score shop: an int score, a float refund, a list of
 * ScoreShopItem, a merchant flag and a MerchantCodeInfo. The flag starts false and the references
 * start null.
 */
package com.i90.app.web.dto;

import com.i90.app.model.account.ScoreShopItem;

import java.util.List;

public class ScoreShopLoadResult extends BaseDTO {

    private static final long serialVersionUID = 1L;
    private int score;
    private float refund;
    private List<ScoreShopItem> items;
    /**
     * Read through isMerchant, so bean-based tools see a boolean property named merchant.
     */
    private boolean merchant;
    /**
     * Set separately from merchant; nothing here keeps the flag and codeInfo consistent.
     */
    private MerchantCodeInfo codeInfo;

    public MerchantCodeInfo getCodeInfo() {
	return codeInfo;
    }

    public void setCodeInfo(MerchantCodeInfo codeInfo) {
	this.codeInfo = codeInfo;
    }

    public List<ScoreShopItem> getItems() {
	return items;
    }

    public void setItems(List<ScoreShopItem> items) {
	this.items = items;
    }

    public int getScore() {
	return score;
    }

    public void setScore(int score) {
	this.score = score;
    }

    public float getRefund() {
	return refund;
    }

    public void setRefund(float refund) {
	this.refund = refund;
    }

    public boolean isMerchant() {
	return merchant;
    }

    public void setMerchant(boolean merchant) {
	this.merchant = merchant;
    }

}
