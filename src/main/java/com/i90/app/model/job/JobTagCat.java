/*
 * Lists the categories a job tag can belong to.
 */
package com.i90.app.model.job;

/**
 * 职位标签分类
 */
public enum JobTagCat {
	unknow, welfare
}
