/*
 * Holds one forum post and everything a list view shows with it. That covers the author profile
 * and company, text, pictures or video, location, pinning order, counts, the loaded replies and
 * likes, and whether the viewer has liked it. type defaults to common, and every list starts null
 * until set.
 */
package com.i90.app.model.sns;

import com.i90.app.model.BaseModel;
import com.i90.app.model.account.UserBaseViewInfo;

import java.util.Date;
import java.util.List;

/**
 * 说说(论坛消息)
 */
public class ForumMessage extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long id;
	private ForumType type = ForumType.common;
	private int channelId;	// 频道
	private long topicId;	// 所属话题
	private UserBaseViewInfo userViewInfo;	// 发布人信息
	private String epName;	// 发布人公司
	/**
	 * This is an int flag, not a boolean. Only the value 1 is given a meaning.
	 */
	private int official;	// 1 表示官方发布
	private String msg;
	private List<String> picPaths;	// 图片地址
	private String videoPath;
	private String videoScreenPath;	// 视频截图
	/**
	 * Unset coordinates read as 0.0, the same as a real point at (0, 0).
	 */
	private double lat;
	private double lng;
	private String addr;	// 发布地点
	private int topOrder;	// 置顶顺序
	private int joinCnt;	// 话题参与人数
	/**
	 * Stored apart from replies. The count can exceed the size of the loaded list.
	 */
	private int replyCount;
	private List<ForumReply> replies;
	/**
	 * Kept separately from likieReplies in the same way as replyCount and replies.
	 */
	private int likeCount;
	private List<ForumReply> likieReplies;	// 点赞列表
	/**
	 * This depends on who is viewing. The same post can carry true for one user and false for
	 * another.
	 */
	private boolean liked;	// 当前用户是否已点赞
	private Date ctime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ForumType getType() {
		return type;
	}

	public void setType(ForumType type) {
		this.type = type;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public UserBaseViewInfo getUserViewInfo() {
		return userViewInfo;
	}

	public void setUserViewInfo(UserBaseViewInfo userViewInfo) {
		this.userViewInfo = userViewInfo;
	}

	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	public int getOfficial() {
		return official;
	}

	public void setOfficial(int official) {
		this.official = official;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<String> getPicPaths() {
		return picPaths;
	}

	public void setPicPaths(List<String> picPaths) {
		this.picPaths = picPaths;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoScreenPath() {
		return videoScreenPath;
	}

	public void setVideoScreenPath(String videoScreenPath) {
		this.videoScreenPath = videoScreenPath;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getTopOrder() {
		return topOrder;
	}

	public void setTopOrder(int topOrder) {
		this.topOrder = topOrder;
	}

	public int getJoinCnt() {
		return joinCnt;
	}

	public void setJoinCnt(int joinCnt) {
		this.joinCnt = joinCnt;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public List<ForumReply> getReplies() {
		return replies;
	}

	public void setReplies(List<ForumReply> replies) {
		this.replies = replies;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public List<ForumReply> getLikieReplies() {
		return likieReplies;
	}

	public void setLikieReplies(List<ForumReply> likieReplies) {
		this.likieReplies = likieReplies;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public Date getCtime() {
		return ctime;
	}

	public void setCtime(Date ctime) {
		this.ctime = ctime;
	}
}
