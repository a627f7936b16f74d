/*
 * Lists forum reply kinds in ordinal order: unknow, common, then like.
 */
package com.i90.app.model.sns;

public enum ForumReplyType {
	unknow,common,like
}
