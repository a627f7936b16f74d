/*
 * Holds one gift item offered with a job, as an int id and a name.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;

/**
 * 职位的优惠礼品项 (JobInfo.freeGoods, 以 JSON 存储)
 */
public class JobItem extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
