/*
 * Lists the states of an application-processing record, with NULL as an explicit unset constant.
 */
package com.i90.app.model.job;

/**
 * 申请处理记录状态
 */
public enum ProcessStatus {
	NULL, NORMAL, DELETED
}
