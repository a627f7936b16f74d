/*
 * Carries a list of ForumMessage. It is neither Serializable nor a BaseDTO, and the list stays
 * null until set.
 */
package com.i90.app.web.dto;

import com.i90.app.model.sns.ForumMessage;

import java.util.List;

public class ForumUpdateResult {
	private List<ForumMessage> forumList;

	public List<ForumMessage> getForumList() {
		return forumList;
	}

	public void setForumList(List<ForumMessage> forumList) {
		this.forumList = forumList;
	}
	
}
