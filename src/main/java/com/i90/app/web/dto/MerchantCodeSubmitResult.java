/*
 * BaseDTO result with two float fields, incRefund and refund, each 0 until set.
 */
package com.i90.app.web.dto;

public class MerchantCodeSubmitResult extends BaseDTO {

    private static final long serialVersionUID = 1L;
    private float incRefund;
    private float refund;

    public float getIncRefund() {
	return incRefund;
    }

    public void setIncRefund(float incRefund) {
	this.incRefund = incRefund;
    }

    public float getRefund() {
	return refund;
    }

    public void setRefund(float refund) {
	this.refund = refund;
    }

}
