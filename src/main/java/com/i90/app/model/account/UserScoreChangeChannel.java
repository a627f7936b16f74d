package com.i90.app.model.account;

/**
 * name() returns each constant's name exactly as spelled, so renaming one changes its name()
 * string.
 */
public enum UserScoreChangeChannel {
	/*
	 *unknow 未知
	 *shop 商城
	 *task 任务
	 *inviteInsall 邀请安装钱
	 *merchantInvite 商家邀请(好友)
	 *merchantDrawCash 商家提现
	 *manager 后台管理员
	 *seckill 秒杀
	 */
	unknow,shop,task,inviteInsall,merchantInvite,merchantDrawCash,manager,seckill
	;

}
