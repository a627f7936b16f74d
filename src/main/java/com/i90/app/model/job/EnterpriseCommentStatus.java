package com.i90.app.model.job;

/**
 * 企业留言/回复审核状态 (本地库按 ordinal 存储, 不要改顺序)
 */
public enum EnterpriseCommentStatus {
	notCheck, checked, deleted
}
