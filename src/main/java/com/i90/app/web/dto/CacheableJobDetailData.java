/*
 * Wraps one JobDetailData in a CacheableData subclass; jobData stays null until set.
 */
package com.i90.app.web.dto;

public class CacheableJobDetailData extends CacheableData {

    private static final long serialVersionUID = 1L;
    private JobDetailData jobData;

    public JobDetailData getJobData() {
	return jobData;
    }

    public void setJobData(JobDetailData jobData) {
	this.jobData = jobData;
    }

}
