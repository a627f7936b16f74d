/*
 * A data object for a sign-in result holding three ints: score, the points earned by today's
 * sign-in and the points the next sign-in would earn, each with a getter and setter.
 */
package com.i90.app.web.dto;

/**
 * 签到结果
 * @输入域 incScore 当日签到获得积分
 * @输入域 nextDayScore 下次签到将获得的积分
 */
public class ScoreSignInResult extends BaseDTO {
	
	/**
	 * A fixed version id for Java serialization; all three ints start at 0 until set.
	 */
	private static final long serialVersionUID = 1L;
	
	private int score;
	private int incScore;
	private int nextDayScore;
	
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getIncScore() {
		return incScore;
	}

	public void setIncScore(int incScore) {
		this.incScore = incScore;
	}

	public int getNextDayScore() {
		return nextDayScore;
	}

	public void setNextDayScore(int nextDayScore) {
		this.nextDayScore = nextDayScore;
	}
	
}
