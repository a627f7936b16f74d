/*
 * Records that a user applied for a job, with the user id, the job id and the application time.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;

import java.util.Date;

/**
 * 用户报名职位的记录
 */
public class UserApplyJobLog extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long id;
	private int uid;
	/**
	 * The job id is a long while uid is an int, so the two cannot share one id type.
	 */
	private long jobId;
	private Date applyTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}
}
