package com.i90.app.model.account;

/**
 * 积分记录类型: got 获得, cost 消费
 */
public enum UserScoreLogType {
	unknow, got, cost
}
