/*
 * Holds one flash-sale item as sent to clients. It implements Serializable directly instead of
 * extending BaseModel. It carries display data, the score needed to join, a countdown and the last
 * user who tapped.
 */
package com.i90.app.socket.message;

import java.io.Serializable;

/**
 * 一个秒杀项 (S2CLoadSecKillRespMsg 中的列表元素)
 */
public class SecSkillItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String path;	// 图片地址
	private int score;	// 参与所需积分
	/**
	 * This is a long with no unit fixed by this class. Whoever reads it must use the sender's
	 * convention.
	 */
	private long cd;	// 剩余冷却(倒计时)时间
	/**
	 * Clients must handle null here, which means no user has tapped yet.
	 */
	private SecSkillUser user;	// 最后点击秒杀的用户, 可为 null

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getCd() {
		return cd;
	}

	public void setCd(long cd) {
		this.cd = cd;
	}

	public SecSkillUser getUser() {
		return user;
	}

	public void setUser(SecSkillUser user) {
		this.user = user;
	}
}
