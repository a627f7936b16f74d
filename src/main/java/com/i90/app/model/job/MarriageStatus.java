/*
 * Lists the marital-status requirements a job can state.
 */
package com.i90.app.model.job;

/**
 * 婚姻状况要求
 */
public enum MarriageStatus {
	unknow, single, married
}
