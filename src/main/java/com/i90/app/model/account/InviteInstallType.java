/*
 * Lists who can be invited to install; unknow comes first, at ordinal 0.
 */
package com.i90.app.model.account;

/**
 * 邀请安装类型
 */
public enum InviteInstallType {
	unknow, user, merchant
}
