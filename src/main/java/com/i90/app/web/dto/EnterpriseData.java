/*
 * Response wrapper that carries a single Enterprise model, with no logic beyond a plain getter and
 * setter.
 */
package com.i90.app.web.dto;

import com.i90.app.model.job.Enterprise;

/**
 * 公司资料。
 */
public class EnterpriseData extends BaseDTO {

	private static final long serialVersionUID = 1L;
	private Enterprise enterprise;

	public Enterprise getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(Enterprise enterprise) {
		this.enterprise = enterprise;
	}

}
