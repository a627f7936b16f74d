/*
 * Records one change to a user's score. It stores which kind of score changed, whether the change
 * was gained or spent, the amount, a message and a creation time. Nothing here checks that these
 * fields agree with each other.
 */
package com.i90.app.model.account;

import com.i90.app.model.BaseModel;

import java.util.Date;

/**
 * 积分变动记录
 */
public class UserScoreLog extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long id;
	/**
	 * Both enum fields have no default. They stay null until set, even though their enum types
	 * declare an unknow constant.
	 */
	private UserScoreType scoreType;
	private UserScoreLogType logType;
	/**
	 * This is a plain int with no sign rule. Whether it counts as a gain or a cost is read from
	 * logType, not from the sign.
	 */
	private int score;
	/**
	 * The class keeps the whole text as one string and does not split it at the marker itself.
	 */
	private String message;	// 说明, "##" 后为补充说明
	private Date ctime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public UserScoreType getScoreType() {
		return scoreType;
	}

	public void setScoreType(UserScoreType scoreType) {
		this.scoreType = scoreType;
	}

	public UserScoreLogType getLogType() {
		return logType;
	}

	public void setLogType(UserScoreLogType logType) {
		this.logType = logType;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getCtime() {
		return ctime;
	}

	public void setCtime(Date ctime) {
		this.ctime = ctime;
	}
}
