/*
 * Declares job operations. These cover the home page per country, search by SearchCriteria, and
 * job details in a cacheable form and a per-user form. They also cover applying for and storing up
 * a job, each with a boolean check, enterprise-name lookup, apply counts and the job category
 * list.
 */
package com.i90.app.web.handler.api;

import com.i90.app.web.dto.ApplyJobResult;
import com.i90.app.web.dto.CacheableJobDetailData;
import com.i90.app.web.dto.HomePageInfo;
import com.i90.app.web.dto.JobDetailData;
import com.i90.app.web.dto.SearchCriteria;
import com.i90.app.web.dto.SearchJobResult;

import java.util.List;

/**
 * 职位、地理位置、内推等接口。
 */
public interface JobHandler {


	public HomePageInfo getHomePage(int countryId, String event);

	public SearchJobResult search(SearchCriteria searchCriteria, String event);

	public String applyJob(long jobId);
	
	public ApplyJobResult applyJobWithResult(long jobId);

	public CacheableJobDetailData getCacheableJobInfo(long jobId, String event);
	
	public JobDetailData getJobInfo(long jobId,long uid);
	
	public List<String> searchEnterpriseName(String enterpriseName);

	public int getJobApplyNum(long jobId);

	public List<String> getJobCatList();

	public String storeUpJob(long jobId);

	public boolean hasApplyJob(long jobId);

	public boolean hasStoreUpJob(long jobId);

	/**
	 * Takes the same SearchCriteria type as search, plus an int storeUp, and returns the same
	 * SearchJobResult.
	 */
	public SearchJobResult searchJobCollection(SearchCriteria in, int storeUp);

}
