/*
 * Holds only an enterprise's id and name. It is a separate bean, not a subtype of Enterprise, so
 * values are copied between them by callers.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;

/**
 * 企业的简要信息(专区中显示)
 */
public class EnterpriseSimpleInfo extends BaseModel {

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
