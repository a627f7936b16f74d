/*
 * Account details a client reports when logging in through a third-party platform: which platform,
 * the account id there, display name, a token and an avatar address.
 */
package com.i90.app.web.dto;

import com.i90.app.model.account.UserPlatformType;

/**
 * 第三方账号登录时上报的账号信息。
 */
public class ThirdpartyUserInfo {

	/**
	 * Tells which platform accountId belongs to; the same accountId on two platforms names two
	 * different accounts.
	 */
	private UserPlatformType platform;
	private String accountId;
	private String nickname;
	private String token1;
	/**
	 * An address of the avatar image on the third-party platform, kept as text.
	 */
	private String headIconUrl;

	public UserPlatformType getPlatform() {
		return platform;
	}

	public void setPlatform(UserPlatformType platform) {
		this.platform = platform;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToken1() {
		return token1;
	}

	public void setToken1(String token1) {
		this.token1 = token1;
	}

	public String getHeadIconUrl() {
		return headIconUrl;
	}

	public void setHeadIconUrl(String headIconUrl) {
		this.headIconUrl = headIconUrl;
	}

}
