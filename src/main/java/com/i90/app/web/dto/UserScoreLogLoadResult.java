/*
 * One page of the user's score change log, held as UserScoreLog models.
 */
package com.i90.app.web.dto;

import com.i90.app.model.account.UserScoreLog;

import java.util.List;

/**
 * 一页积分变更日志。
 */
public class UserScoreLogLoadResult extends BaseDTO {

	private static final long serialVersionUID = 1L;
	/**
	 * Stored and returned by reference; null until set.
	 */
	private List<UserScoreLog> logs;

	public List<UserScoreLog> getLogs() {
		return logs;
	}

	public void setLogs(List<UserScoreLog> logs) {
		this.logs = logs;
	}

}
