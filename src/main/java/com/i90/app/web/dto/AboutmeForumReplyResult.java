/*
 * Bundles a user's related replies with the posts they belong to, so each reply can be shown with
 * its post without another lookup.
 */
package com.i90.app.web.dto;

import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;

import java.util.List;
import java.util.Map;

/**
 * 与我相关的回复：回复列表，以及这些回复所属的说说（按说说 id 索引）。
 */
public class AboutmeForumReplyResult extends BaseDTO {

	private static final long serialVersionUID = 1L;
	private List<ForumReply> replyList;
	/** 回复所属的说说，key 为说说 id */
	private Map<Long, ForumMessage> forumMap;

	public List<ForumReply> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ForumReply> replyList) {
		this.replyList = replyList;
	}

	public Map<Long, ForumMessage> getForumMap() {
		return forumMap;
	}

	public void setForumMap(Map<Long, ForumMessage> forumMap) {
		this.forumMap = forumMap;
	}

}
