/*
 * One score task as shown to a user: its identity and description, the reward type, the user's
 * progress status, the points it grants, and, for check-in tasks, the points the next check-in
 * will give.
 */
package com.i90.app.web.dto;

import com.i90.app.model.account.ScoreRewardsType;
import com.i90.app.model.account.UserTaskStatus;

import java.io.Serializable;

/**
 * 一个积分任务及用户的完成状态。
 */
public class ScoreTaskDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A long id, unlike the int ids used by most other types here.
	 */
	private long id;
	private String name;
	/** 任务目标说明 */
	private String targetDescr;
	/**
	 * How the task pays out; together with score it gives the reward shown to the user.
	 */
	private ScoreRewardsType rwdType;
	/**
	 * This user's own progress on the task, so the same task can carry a different status for each
	 * user.
	 */
	private UserTaskStatus status;
	/** 任务奖励的积分 */
	private int score;
	/** 签到任务：下次签到将获得的积分 */
	private int nextDayScore;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTargetDescr() {
		return targetDescr;
	}

	public void setTargetDescr(String targetDescr) {
		this.targetDescr = targetDescr;
	}

	public ScoreRewardsType getRwdType() {
		return rwdType;
	}

	public void setRwdType(ScoreRewardsType rwdType) {
		this.rwdType = rwdType;
	}

	public UserTaskStatus getStatus() {
		return status;
	}

	public void setStatus(UserTaskStatus status) {
		this.status = status;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getNextDayScore() {
		return nextDayScore;
	}

	public void setNextDayScore(int nextDayScore) {
		this.nextDayScore = nextDayScore;
	}

}
