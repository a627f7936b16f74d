/*
 * Lists whether a recruit zone is closed or opened.
 */
package com.i90.app.model.job;

/**
 * 专区开启或关闭
 */
public enum RecruitZoneStatus {
	closed, opened
}
