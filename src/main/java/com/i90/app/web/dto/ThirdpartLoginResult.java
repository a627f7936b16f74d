/*
 * Response to a third-party account login carrying the User it resolved to.
 */
package com.i90.app.web.dto;

import com.i90.app.model.account.User;

/**
 * 第三方账号登录结果。
 */
public class ThirdpartLoginResult extends BaseDTO {

	private static final long serialVersionUID = 1L;
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
