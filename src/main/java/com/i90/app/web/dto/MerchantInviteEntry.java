/*
 * Wrapper that places a MerchantInviteInfo on the score-task page as an entry point.
 */
package com.i90.app.web.dto;

/**
 * 积分任务页的微店邀请入口。
 */
public class MerchantInviteEntry extends BaseDTO {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; holds the invite details that the entry shows.
	 */
	private MerchantInviteInfo inviteInfo;

	public MerchantInviteInfo getInviteInfo() {
		return inviteInfo;
	}

	public void setInviteInfo(MerchantInviteInfo inviteInfo) {
		this.inviteInfo = inviteInfo;
	}

}
