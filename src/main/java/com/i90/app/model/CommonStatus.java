/*
 * Lists a generic status; unknow comes first, so its ordinal is 0.
 */
package com.i90.app.model;

/**
 * 通用状态
 */
public enum CommonStatus {
	unknow, normal, disabled
}
