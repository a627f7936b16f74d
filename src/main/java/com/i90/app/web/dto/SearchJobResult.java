/*
 * One page of job search results, also used for a user's applied and saved jobs; the page holds
 * only the job list.
 */
package com.i90.app.web.dto;

import java.util.List;

/**
 * 职位搜索（以及已申请、已收藏职位）的一页结果。
 */
public class SearchJobResult extends BaseDTO {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; each entry is a SearchJobInfo.
	 */
	private List<SearchJobInfo> jobList;

	public List<SearchJobInfo> getJobList() {
		return jobList;
	}

	public void setJobList(List<SearchJobInfo> jobList) {
		this.jobList = jobList;
	}

}
