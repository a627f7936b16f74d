/*
 * Holds a user's public profile as plain get/set bean properties, with no logic between them.
 * Gender starts as Gender.unknow, so it is never null unless setGender(null) is called. Every
 * other reference field, including type and both timestamps, stays null until it is set.
 */
package com.i90.app.model.account;

import com.i90.app.model.BaseModel;
import com.i90.app.model.Gender;

import java.util.Date;

/**
 * 用户对外展示的基本信息(昵称、头像、性别、标签), 用于说说、回复、留言、秒杀记录等处。
 * User 继承它, 所以在需要 UserBaseViewInfo 的地方可以直接放当前用户。
 */
public class UserBaseViewInfo extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int id;
	private String nickname;
	private String headIconUrl;	// 头像地址
	/**
	 * The default applies only to new instances. A setter call or a deserializer can still replace
	 * it with null.
	 */
	private Gender gender = Gender.unknow;
	private String tagName;	// 个性标签
	/**
	 * There is no default here, so a profile built without setType returns null rather than an
	 * unknow constant.
	 */
	private UserType type;	// 用户类型, 如官方(Official)、SNS操作员(snsMan)
	private Date ctime;
	private Date mtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadIconUrl() {
		return headIconUrl;
	}

	public void setHeadIconUrl(String headIconUrl) {
		this.headIconUrl = headIconUrl;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public UserType getType() {
		return type;
	}

	public void setType(UserType type) {
		this.type = type;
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
