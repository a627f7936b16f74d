/*
 * One row of a job list as held in the search index: the job and its enterprise, a salary range
 * read against a salary type, district text, a hot flag and welfare tags.
 */
package com.i90.app.web.dto;

import java.io.Serializable;

/**
 * 职位列表中的一条职位（搜索索引中的职位）。
 */
public class SimpleJobInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 职位 id 的字符串形式 */
	private String id;
	/**
	 * Numeric enterprise id, held beside the string job id.
	 */
	private int epId;
	private String epName;
	private String jobName;
	/** 0 月薪，1 年薪，2 面议 */
	private int salaryType;
	/**
	 * Lower bound of the salary range; read with salaryType, the same numbers mean a monthly
	 * figure at 0 and a yearly one at 1.
	 */
	private int salaryFloor;
	private int salaryCeil;
	/**
	 * Plain district text rather than a District model.
	 */
	private String district;
	/** 非 0 为热门 */
	private int hot;
	/** 福利标签 */
	private String[] welfareList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getEpId() {
		return epId;
	}

	public void setEpId(int epId) {
		this.epId = epId;
	}

	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public int getSalaryType() {
		return salaryType;
	}

	public void setSalaryType(int salaryType) {
		this.salaryType = salaryType;
	}

	public int getSalaryFloor() {
		return salaryFloor;
	}

	public void setSalaryFloor(int salaryFloor) {
		this.salaryFloor = salaryFloor;
	}

	public int getSalaryCeil() {
		return salaryCeil;
	}

	public void setSalaryCeil(int salaryCeil) {
		this.salaryCeil = salaryCeil;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		// Stored as given; callers test it as zero or non-zero, so any non-zero value marks the
		// job as hot.
		this.hot = hot;
	}

	public String[] getWelfareList() {
		return welfareList;
	}

	/**
	 * The array reference is kept, not copied, so changes to its elements show through here.
	 */
	public void setWelfareList(String[] welfareList) {
		this.welfareList = welfareList;
	}

}
