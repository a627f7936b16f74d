/*
 * Declares community forum calls. These page messages overall, by channel, by topic and by user,
 * and page replies and liked replies. They also post messages and topic messages, reply, like and
 * delete, and look up users and photos. Most paging methods take an end id and a size; posting and
 * replying return a long.
 */
package com.i90.app.web.handler.api;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserPhoto;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.web.dto.AboutmeForumReplyResult;
import com.i90.app.web.dto.ForumPubRequest;
import com.i90.app.web.dto.ForumUpdateResult;
import com.i90.app.web.dto.UserForumMessageResult;

import java.util.List;

/**
 * 积分动力圈应用接口，社区模块。
 */
public interface SnsHandler {
	public List<ForumMessage> getNextMessages(long endTid, int size);
	
	public List<ForumReply> getReplyList(long forumId,long endfId, int size);
	
	/**
	 * Takes an int timestamp, while getAboutmeReplyInfo takes its update time as a long.
	 */
	public ForumUpdateResult updateForum(int timestamp);
	
	public AboutmeForumReplyResult getAboutmeReplyInfo(long updateTm, int limit);
	
	public long sendMsg(ForumPubRequest req);
	
	public List<ForumMessage> getChannelNextMessages(int channelId, long endTid, int size);

	public ForumMessage getForumMessage(long forumid, int type);
	
	public long likeForum(long forumId);
	
	/**
	 * Takes an int uid, while sendTopicMsg takes its uid as a long.
	 */
	public User getUser(int uid);

	public UserForumMessageResult getForumInfoByUid(int uid, long endTid, int size);

	public UserForumMessageResult getMyForumInfo(long endTid, int size);

	public List<UserPhoto> getUserPhotoList(int uid);

	public List<ForumReply> getLikeReplyList(long fid);

	public List<ForumMessage> getTopicNextMessages(long topicId, long endTid, int rows);

	public long sendTopicMsg(ForumPubRequest request, long uid);

	public long reply(long forumid, String msg);

	public String delReply(long replyid);

	public String delForum(long forumid);

	/**
	 * Has the same parameter and return types as reply; the interface alone does not tell the two
	 * apart.
	 */
	public long replyOnce(long forumid, String msg);
	
}
