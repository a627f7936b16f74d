/*
 * Response for an enterprise's comment board: the total comment count alongside only the first
 * page of comments, so the list can hold fewer than count.
 */
package com.i90.app.web.dto;

import com.i90.app.model.job.EnterpriseComment;

import java.util.List;

/**
 * 企业留言首页：留言总数和第一页留言。
 */
public class EnterpriseCommentUpdateResult extends BaseDTO {

	private static final long serialVersionUID = 1L;
	/** 留言总数 */
	private int count;
	/**
	 * Stored and returned by reference; null until set.
	 */
	private List<EnterpriseComment> commentList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<EnterpriseComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<EnterpriseComment> commentList) {
		this.commentList = commentList;
	}

}
