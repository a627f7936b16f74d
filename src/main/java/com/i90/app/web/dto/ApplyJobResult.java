/*
 * BaseDTO result holding a long jobId and an int applyNum, plus a UserApplyJobLog. Jackson is told
 * to ignore the log, so it can ride along with the result without appearing in the JSON.
 */
package com.i90.app.web.dto;

import com.i90.app.model.job.UserApplyJobLog;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ApplyJobResult extends BaseDTO {

    private static final long serialVersionUID = 1L;
    private long jobId;
    private int applyNum;
    @JsonIgnore
    private UserApplyJobLog log;

    public long getJobId() {
	return jobId;
    }

    public void setJobId(long jobId) {
	this.jobId = jobId;
    }

    public int getApplyNum() {
	return applyNum;
    }

    public void setApplyNum(int applyNum) {
	this.applyNum = applyNum;
    }

    public UserApplyJobLog getLog() {
	return log;
    }

    public void setLog(UserApplyJobLog log) {
	this.log = log;
    }

}
