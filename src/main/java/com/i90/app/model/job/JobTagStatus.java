/*
 * Lists the states a job tag can be in.
 */
package com.i90.app.model.job;

/**
 * 职位标签状态
 */
public enum JobTagStatus {
	unknow, normal, disabled
}
