/*
 * Holds a message a user left on an enterprise. It carries the author's id and profile, the text,
 * where it was posted, its replies, a review status and timestamps.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;
import com.i90.app.model.account.UserBaseViewInfo;

import java.util.Date;
import java.util.List;

/**
 * 企业留言
 */
public class EnterpriseComment extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long id;
	/**
	 * Refers to Enterprise.id, which is an int.
	 */
	private int epId;	// 企业 id
	private int uid;	// 留言人
	/**
	 * This is set separately from uid, and nothing here keeps the two consistent.
	 */
	private UserBaseViewInfo userViewInfo;	// 留言人信息
	private String msg;
	/**
	 * lat and lng default to 0.0 when unset, which is also a real coordinate. Callers cannot tell
	 * "no location" from the point (0, 0) by value alone.
	 */
	private double lat;
	private double lng;
	private String addr;	// 留言地点
	/**
	 * The count is stored on its own and is not derived from replies, so the two can differ.
	 */
	private int replyCount;
	private List<EnterpriseCommentReply> replies;
	/**
	 * A new comment starts as notCheck, so it enters review unless a status is set explicitly.
	 */
	private EnterpriseCommentStatus status = EnterpriseCommentStatus.notCheck;
	private Date ctime;
	private Date mtime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getEpId() {
		return epId;
	}

	public void setEpId(int epId) {
		this.epId = epId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public UserBaseViewInfo getUserViewInfo() {
		return userViewInfo;
	}

	public void setUserViewInfo(UserBaseViewInfo userViewInfo) {
		this.userViewInfo = userViewInfo;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public List<EnterpriseCommentReply> getReplies() {
		return replies;
	}

	public void setReplies(List<EnterpriseCommentReply> replies) {
		this.replies = replies;
	}

	public EnterpriseCommentStatus getStatus() {
		return status;
	}

	public void setStatus(EnterpriseCommentStatus status) {
		this.status = status;
	}

	public Date getCtime() {
		return ctime;
	}

	public void setCtime(Date ctime) {
		this.ctime = ctime;
	}

	public Date getMtime() {
		return mtime;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}
}
