package com.i90.app.model.job;

public enum JobStatus {
	/**
	 * Ordinals match the 0 to 2 codes in the comments; keep this order.
	 */
	NULL,//0 无效
	NORMAL,//1 正常
	STOP//2 停止
}
