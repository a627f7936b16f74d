package com.i90.app.model.job;

public enum UserApplyStatus {
	/**
	 * unknow holds ordinal 0. Add new constants at the end so existing ordinals stay.
	 */
	unknow,// 0, 错误数据
	unprocessed,//未处理
	FirstApprovalFail,//初审不成功
	WaitInterview,//等待面试
	InterviewFail,//面试失败
	InterviewSuccess,//面试成功
	JobIn,//录用
	JobOut;//离职

}
