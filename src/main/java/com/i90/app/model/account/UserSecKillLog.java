/*
 * Records one successful flash-sale grab. It links the winning user's profile and the item won,
 * and adds display text and a creation time.
 */
package com.i90.app.model.account;

import com.i90.app.model.BaseModel;

import java.util.Date;

/**
 * 秒杀成功记录
 */
public class UserSecKillLog extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long id;
	/**
	 * The whole profile object is held, not just a user id, so a serialized record carries the
	 * nickname and head icon with it.
	 */
	private UserBaseViewInfo uinfo;	// 秒到的用户
	/**
	 * SecKillItem comes from this package and is a different type from the socket-layer
	 * SecSkillItem.
	 */
	private SecKillItem item;	// 秒到的商品
	private String message;	// 显示文字, 如 "秒到了xxx"
	private Date ctime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public UserBaseViewInfo getUinfo() {
		return uinfo;
	}

	public void setUinfo(UserBaseViewInfo uinfo) {
		this.uinfo = uinfo;
	}

	public SecKillItem getItem() {
		return item;
	}

	public void setItem(SecKillItem item) {
		this.item = item;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getCtime() {
		return ctime;
	}

	public void setCtime(Date ctime) {
		this.ctime = ctime;
	}
}
