package com.i90.app.model.account;

/**
 * 积分类型: common 普通积分, bussiness 商家积分
 */
public enum UserScoreType {
	unknow, common, bussiness
}
