/*
 * Declares two seckill log loads, a general one and a self one, each paged by start and rows.
 */
package com.i90.app.web.handler.api;

import com.i90.app.web.dto.UserSecKillLogLoadResult;

/**
 * 秒杀狂刷应用接口。
 */
public interface SecKillHandler {
	
	public UserSecKillLogLoadResult loadSecKillLog(int start,int rows);
	
	public UserSecKillLogLoadResult loadSelfSecKillLog(int start,int rows);

}
