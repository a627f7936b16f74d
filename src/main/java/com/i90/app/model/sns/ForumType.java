/*
 * Lists forum kinds; unlike the sibling enums it has no unknow, so common is ordinal 0.
 */
package com.i90.app.model.sns;

public enum ForumType {
	common,topic,secKill
}
