/*
 * BaseDTO holding an int invite count and two float amounts. Nothing here derives totalGotRefund
 * from the other two; each value is set on its own.
 */
package com.i90.app.web.dto;

public class MerchantInviteInfo extends BaseDTO {

    private static final long serialVersionUID = 1L;
    private int inviteCount;
    private float refundPerInvite;
    private float totalGotRefund;

    public int getInviteCount() {
	return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
	this.inviteCount = inviteCount;
    }

    public float getRefundPerInvite() {
	return refundPerInvite;
    }

    public void setRefundPerInvite(float refundPerInvite) {
	this.refundPerInvite = refundPerInvite;
    }

    public float getTotalGotRefund() {
	return totalGotRefund;
    }

    public void setTotalGotRefund(float totalGotRefund) {
	this.totalGotRefund = totalGotRefund;
    }

}
