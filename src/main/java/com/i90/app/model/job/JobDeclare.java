/*
 * Holds a job declaration as an int id and its explanatory text.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;

/**
 * 职位申报 (JobInfo.declareId 指向它, declareTxt 为其说明)
 */
public class JobDeclare extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int id;
	private String txt;	// 申报说明

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
