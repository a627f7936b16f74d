/*
 * One titled section of a job's details: its name, a JobDataShowType saying how to display it, and
 * name/value pairs as its content.
 */
package com.i90.app.web.dto;

import com.i90.app.model.NameValuePair;
import com.i90.app.model.job.JobDataShowType;

import java.io.Serializable;
import java.util.List;

/**
 * 职位详情的一项：标题、展示方式及其名称/值列表。
 */
public class JobDescrItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private JobDataShowType showType;
	/**
	 * The section's entries in order; how they are rendered depends on showType.
	 */
	private List<NameValuePair> nvps;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JobDataShowType getShowType() {
		return showType;
	}

	public void setShowType(JobDataShowType showType) {
		this.showType = showType;
	}

	public List<NameValuePair> getNvps() {
		return nvps;
	}

	public void setNvps(List<NameValuePair> nvps) {
		this.nvps = nvps;
	}

}
