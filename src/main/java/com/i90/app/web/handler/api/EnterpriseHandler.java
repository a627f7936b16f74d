/*
 * Declares the company-page operations. They load enterprise data and details, count comments, and
 * sync or page comments and their replies. They also post comments and replies and delete either
 * kind. Deletions return a String and postings return a long.
 */
package com.i90.app.web.handler.api;

import com.i90.app.model.job.Enterprise;
import com.i90.app.model.job.EnterpriseComment;
import com.i90.app.model.job.EnterpriseCommentReply;
import com.i90.app.web.dto.EnterpriseCommentRequest;
import com.i90.app.web.dto.EnterpriseCommentUpdateResult;
import com.i90.app.web.dto.EnterpriseData;
import com.i90.app.web.dto.SyncEnterpriseCommentResult;

import java.util.List;

/**
 * 公司信息接口。
 */
public interface EnterpriseHandler {

	public EnterpriseData getEnterpriseData(int epId, String lts);

	public String delForum(long forumId);

	public String delReply(long replyId);

	public int getCommentCount(int epId);

	public Enterprise getEnterprise(int epId, long userId);

	public EnterpriseCommentUpdateResult updateComment(int epId,int offet);

	public SyncEnterpriseCommentResult syncComment(int epId);

	public long reply(long commentId, String content);

	/**
	 * Has the same parameter and return types as reply; the interface alone does not tell the two
	 * apart.
	 */
	public long replyOnce(long commentId, String content);

	public List<EnterpriseCommentReply> updateReplyList(long commentId, int replyId);

	/**
	 * Takes a comment id, an end id and a size, the same shape that getNextMessages takes per
	 * enterprise.
	 */
	public List<EnterpriseCommentReply> getNextReplyList(long commentId, long endForumId, int size);

	public List<EnterpriseComment> getNextMessages(int epId,long endTid,int size);

	public long sendComment(EnterpriseCommentRequest commentRequest);

}
