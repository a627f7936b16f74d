/*
 * Represents a forum reply or like. It adds only its own serialVersionUID and takes every field
 * and accessor from ReplyMessage.
 */
package com.i90.app.model.sns;

import com.i90.app.model.job.ReplyMessage;

/**
 * 说说的回复或点赞 (点赞也以回复的形式保存在 ForumMessage.likieReplies 中)
 */
public class ForumReply extends ReplyMessage {

	private static final long serialVersionUID = 1L;
}
