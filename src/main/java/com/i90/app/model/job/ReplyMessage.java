/*
 * Holds the fields shared by every reply. These are the parent message, the optional reply being
 * answered, the author and target with their profiles, the text and two timestamps. ForumReply
 * adds no fields of its own, so for forum replies this class is the whole shape.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;
import com.i90.app.model.account.UserBaseViewInfo;

import java.util.Date;

/**
 * 回复消息的公共部分: 说说的回复(ForumReply)和企业留言的回复(EnterpriseCommentReply)都继承它。
 */
public class ReplyMessage extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long id;
	private long fid;	// 所回复的主消息 id (说说或企业留言)
	/**
	 * Example: reply 7 posted straight to message 100 has fid 100 and rid 0. A reply answering
	 * reply 7 keeps fid 100 and sets rid 7.
	 */
	private long rid;	// 被回复的回复 id, 0 表示直接回复主消息
	private int uid;	// 回复人
	/**
	 * Set separately from uid. Nothing links the profile's id to uid.
	 */
	private UserBaseViewInfo uinf;	// 回复人信息
	/**
	 * When rid is nonzero, this normally names the author of reply rid. The class does not enforce
	 * that.
	 */
	private int ruid;	// 被回复人, 0 表示无
	private UserBaseViewInfo ruinf;	// 被回复人信息
	private String msg;
	private Date ctime;
	private Date mtime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public UserBaseViewInfo getUinf() {
		return uinf;
	}

	public void setUinf(UserBaseViewInfo uinf) {
		this.uinf = uinf;
	}

	public int getRuid() {
		return ruid;
	}

	public void setRuid(int ruid) {
		this.ruid = ruid;
	}

	public UserBaseViewInfo getRuinf() {
		return ruinf;
	}

	public void setRuinf(UserBaseViewInfo ruinf) {
		this.ruinf = ruinf;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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
