package com.i90.app.model.job;

/**
<entry key="enterpriseId" value="long" data="首次操作"/>
<entry key="jobId" value="long" data="可选"/>
<entry key="applyId" value="long" data="可选"/>
<entry key="enterpriseUserId" value="int" data="回复人"/>
<entry key="comment" value="String" data="回复内容"/>
 * 
 * */
public class EnterpriseCommentReply extends ReplyMessage{
	private static final long serialVersionUID = 1L;

	/**
	 * Status defaults to notCheck, so a reply built without setStatus never holds null here.
	 */
	private EnterpriseCommentStatus status=EnterpriseCommentStatus.notCheck;

	public EnterpriseCommentStatus getStatus() {
		return status;
	}

	public void setStatus(EnterpriseCommentStatus status) {
		this.status = status;
	}
	
	
}
