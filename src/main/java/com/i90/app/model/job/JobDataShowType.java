/*
 * Lists the ways one job-detail entry can be displayed.
 */
package com.i90.app.model.job;

/**
 * 职位详情条目的展示方式
 */
public enum JobDataShowType {
	unknow, text, table1, table2, link
}
