/*
 * Lists whether a recruit zone is disabled or enabled.
 */
package com.i90.app.model.job;

/**
 * 专区激活状态
 */
public enum RecruitZoneActivationStatus {
	disabled, enabled
}
