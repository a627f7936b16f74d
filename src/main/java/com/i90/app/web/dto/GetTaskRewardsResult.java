/*
 * BaseDTO result with three int score values and a ScoreTaskDetail. It only stores what the
 * setters put in, so any link between score, incScore and nextDayScore is up to the code that
 * fills it.
 */
package com.i90.app.web.dto;

public class GetTaskRewardsResult extends BaseDTO {

    private static final long serialVersionUID = 1L;
    private int score;
    private int incScore;
    private int nextDayScore;
    private ScoreTaskDetail scoreTask;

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

    public ScoreTaskDetail getScoreTask() {
	return scoreTask;
    }

    public void setScoreTask(ScoreTaskDetail scoreTask) {
	this.scoreTask = scoreTask;
    }

}
