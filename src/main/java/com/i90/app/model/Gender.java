/*
 * Lists gender values; unknow comes first, so its ordinal is 0.
 */
package com.i90.app.model;

/**
 * 性别
 */
public enum Gender {
	unknow, male, female
}
