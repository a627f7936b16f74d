package com.i90.app.model.account;

/**
 * Reordering changes each value's ordinal(); add new values at the end.
 */
public enum UserPlatformType {
	/*
	 * app：表app用户
	 * qq：表qq用户
	 * weixin：表微信用户
	 * sinaweibo：表sina微博用户
	 */
	app,qq,weixin,sinaweibo;
}
