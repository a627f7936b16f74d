/*
 * Zone categories; RecruitZone.cat defaults to RECRUIT, the second constant.
 */
package com.i90.app.model.job;

public enum RecruitZoneCat {
	UNKNOW,
	RECRUIT//招聘
	;
}
