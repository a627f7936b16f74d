package com.i90.app.web.handler.api;

import com.i90.app.web.dto.GetTaskRewardsResult;
import com.i90.app.web.dto.MerchantCodeSubmitResult;
import com.i90.app.web.dto.MerchantDrawCashApplyResult;
import com.i90.app.web.dto.ScoreShopItemExchangeResult;
import com.i90.app.web.dto.ScoreShopLoadResult;
import com.i90.app.web.dto.UserScoreDetailResult;
import com.i90.app.web.dto.UserScoreLogLoadResult;

/**
 * 用户积分相关服务。
 */
public interface UserScoreHandler {
	
	/**
	 * 获取用户积分信息，返回结果包含：用户积分账户信息，近期的积分日志。
	 */
	public UserScoreDetailResult getScoreInfo();
	
	/**
	 * 分屏加载积分变更日志记录。
	 */
	public UserScoreLogLoadResult loadScoreLog(int start, int size);

	/**
	 * 获取任务奖励。
	 */
	public GetTaskRewardsResult getTaskRewards(long taskId);

	/*------------------商城接口模块---------------------*/
	
	/**
	 * 加载商城信息。
	 */
	public ScoreShopLoadResult loadShop();
	
	/**
	 * 兑换商城商品。
	 */
	public ScoreShopItemExchangeResult exchangeItem(int itemId);

	/**
	 * 提交微店邀请码接口
	 */
	public MerchantCodeSubmitResult submitMerInviteCode(String code);

	/**
	 * 申请提现接口
	 */
	public MerchantDrawCashApplyResult applyToDrawCash(int amount);
}
