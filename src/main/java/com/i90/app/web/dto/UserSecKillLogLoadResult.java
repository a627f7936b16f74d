/*
 * One page of the user's seckill records, held as UserSecKillLog models.
 */
package com.i90.app.web.dto;

import com.i90.app.model.account.UserSecKillLog;

import java.util.List;

/**
 * 一页秒杀记录。
 */
public class UserSecKillLogLoadResult extends BaseDTO {

	private static final long serialVersionUID = 1L;
	/**
	 * Stored and returned by reference; null until set.
	 */
	private List<UserSecKillLog> logs;

	public List<UserSecKillLog> getLogs() {
		return logs;
	}

	public void setLogs(List<UserSecKillLog> logs) {
		this.logs = logs;
	}

}
