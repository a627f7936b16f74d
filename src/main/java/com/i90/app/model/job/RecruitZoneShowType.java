package com.i90.app.model.job;

/**
 * 专区展示方式: nativeJobInfo 原生职位列表, url 网页
 */
public enum RecruitZoneShowType {
	nativeJobInfo, url
}
