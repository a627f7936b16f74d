/*
 * Describes one step of a job's process with a name and a description. There is no id field, so
 * steps carry only their two texts.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;

/**
 * 职位流程说明中的一个步骤
 */
public class JobflowDescr extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String name;	// 步骤名称
	private String descr;	// 步骤说明

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
}
