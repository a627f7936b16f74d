package com.i90.app.model.account;

/**
 * 积分任务奖励类型: sign 签到, rand 随机奖励, score 固定积分, inviteInstall 邀请安装
 */
public enum ScoreRewardsType {
	unknow, sign, rand, score, inviteInstall
}
