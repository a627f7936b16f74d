package com.i90.app.model.account;

/**
 * 积分任务状态: unreached 未达成, reached 已达成未领取, finished 已领取
 */
public enum UserTaskStatus {
	unknow, unreached, reached, finished
}
