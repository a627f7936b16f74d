/*
 * A serializable record that ties a message id to a change type and a time. The numeric fields
 * read 0 and the time reads null until set.
 */
package com.i90.app.model;

import java.util.Date;

/**
 * 论坛/留言的同步日志: 记录哪条消息(fid)在何时(ctime)发生了哪种变动(type)。
 */
public class SyncForumLog extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long id;
	private long fid;
	/**
	 * A bare int code whose values are not defined in this class, so the setter accepts any int.
	 */
	private int type;
	private Date ctime;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getCtime() {
		return ctime;
	}

	public void setCtime(Date ctime) {
		this.ctime = ctime;
	}
}
