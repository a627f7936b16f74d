/*
 * BaseDTO result with two float fields, applyRefund and refund, each 0 until set.
 */
package com.i90.app.web.dto;

public class MerchantDrawCashApplyResult extends BaseDTO {

    private static final long serialVersionUID = 1L;
    private float applyRefund;
    private float refund;

    public float getApplyRefund() {
	return applyRefund;
    }

    public void setApplyRefund(float applyRefund) {
	this.applyRefund = applyRefund;
    }

    public float getRefund() {
	return refund;
    }

    public void setRefund(float refund) {
	this.refund = refund;
    }

}
