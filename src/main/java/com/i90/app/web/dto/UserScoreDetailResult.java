/*
 * Response for the user's score page: balance, task list, broadcast lines, and an invite entry
 * that is null for users without a merchant shop.
 */
package com.i90.app.web.dto;

import java.util.List;

/**
 * 用户积分信息：积分余额、积分任务、滚动播报，以及微店邀请入口（非微店用户为 null）。
 */
public class UserScoreDetailResult extends BaseDTO {

	private static final long serialVersionUID = 1L;
	/**
	 * Current score balance at the time of the response.
	 */
	private int score;
	/**
	 * Each entry pairs a task with this user's status on it.
	 */
	private List<ScoreTaskDetail> taskList;
	/** 滚动播报的文字 */
	private List<String> broadcastList;
	/** 微店邀请入口，非微店用户为 null */
	private MerchantInviteEntry inviteEntry;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<ScoreTaskDetail> getTaskList() {
		return taskList;
	}

	public void setTaskList(List<ScoreTaskDetail> taskList) {
		this.taskList = taskList;
	}

	public List<String> getBroadcastList() {
		return broadcastList;
	}

	public void setBroadcastList(List<String> broadcastList) {
		this.broadcastList = broadcastList;
	}

	public MerchantInviteEntry getInviteEntry() {
		return inviteEntry;
	}

	/**
	 * Callers set null for non-merchant users, so readers must check for null.
	 */
	public void setInviteEntry(MerchantInviteEntry inviteEntry) {
		this.inviteEntry = inviteEntry;
	}

}
