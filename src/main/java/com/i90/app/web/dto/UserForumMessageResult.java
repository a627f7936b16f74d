/*
 * One page of forum posts by a single user, held as ForumMessage models.
 */
package com.i90.app.web.dto;

import com.i90.app.model.sns.ForumMessage;

import java.util.List;

/**
 * 某用户发的说说的一页。
 */
public class UserForumMessageResult extends BaseDTO {

	private static final long serialVersionUID = 1L;
	private List<ForumMessage> forumList;

	public List<ForumMessage> getForumList() {
		return forumList;
	}

	public void setForumList(List<ForumMessage> forumList) {
		this.forumList = forumList;
	}

}
