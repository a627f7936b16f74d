/*
 * Adds account, contact, profile and job data to the shared display fields, as plain get/set
 * properties. Fields hold whatever the setters are given. No method checks a range, ties a floor
 * to its ceiling or copies a Date. Because a BaseModel is Serializable, each field added here has
 * to be Serializable or transient, or writing a user out fails with NotSerializableException.
 */
package com.i90.app.model.account;

import com.i90.app.model.job.Education;

import java.util.Date;

/**
 * 用户(账号及个人资料)。基本展示信息(id、昵称、头像、性别、标签、类型)在 UserBaseViewInfo 中。
 */
public class User extends UserBaseViewInfo {

	/**
	 * Kept at 1 so that previously serialized users still deserialize after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This is an ordinary, non-transient field, so the token goes into every serialized or cached
	 * copy of the user.
	 */
	private String token;	// 登录令牌
	private String tel;
	private String email;
	private String realname;
	/**
	 * Null until set, unlike education, which starts at Education.unknow.
	 */
	private UserPlatformType platform;	// 注册平台
	private String inviteCode;	// 邀请码
	/**
	 * A plain int that is 0 until set; nothing here stops it from going negative.
	 */
	private int score;	// 当前积分
	private Date birthday;
	private String signTxt;	// 个性签名
	private String hometown;
	/**
	 * District ids are ints that are 0 until set. The text place name and its id are set
	 * separately, and nothing keeps the two in step.
	 */
	private int homeDistrictId;
	private String livePlace;
	private int liveDistrictId;
	/**
	 * Starts at Education.unknow rather than null, so a new user reads as unknown;
	 * setEducation(null) can still store null.
	 */
	private Education education = Education.unknow;
	private String curEnterprise;	// 当前公司
	private String curJobCat;	// 当前职位类别
	private String curJobPost;	// 当前职位
	private Date curJobSTime;	// 当前工作开始时间
	/**
	 * Floor and ceiling are independent ints and nothing enforces floor <= ceil; a floor of 8000
	 * with a ceiling of 5000 is accepted.
	 */
	private int curMSalaryFloor;	// 当前月薪下限
	private int curMSalaryCeil;	// 当前月薪上限
	private String expJobCat;	// 期望职位类别
	private String expJobPost;	// 期望职位
	private int expWorkDistrictId;	// 期望工作区域
	/**
	 * The expected range is kept apart from the current one in curMSalaryFloor and curMSalaryCeil,
	 * and it has the same lack of ordering checks.
	 */
	private int monthSalaryFloor;	// 期望月薪下限
	private int monthSalaryCeil;	// 期望月薪上限

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public UserPlatformType getPlatform() {
		return platform;
	}

	public void setPlatform(UserPlatformType platform) {
		this.platform = platform;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Returns the stored Date itself, so a caller that mutates it changes this user's birthday.
	 * The other Date getters and setters behave the same way.
	 */
	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getSignTxt() {
		return signTxt;
	}

	public void setSignTxt(String signTxt) {
		this.signTxt = signTxt;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public int getHomeDistrictId() {
		return homeDistrictId;
	}

	public void setHomeDistrictId(int homeDistrictId) {
		this.homeDistrictId = homeDistrictId;
	}

	public String getLivePlace() {
		return livePlace;
	}

	public void setLivePlace(String livePlace) {
		this.livePlace = livePlace;
	}

	public int getLiveDistrictId() {
		return liveDistrictId;
	}

	public void setLiveDistrictId(int liveDistrictId) {
		this.liveDistrictId = liveDistrictId;
	}

	public Education getEducation() {
		return education;
	}

	public void setEducation(Education education) {
		this.education = education;
	}

	public String getCurEnterprise() {
		return curEnterprise;
	}

	public void setCurEnterprise(String curEnterprise) {
		this.curEnterprise = curEnterprise;
	}

	public String getCurJobCat() {
		return curJobCat;
	}

	public void setCurJobCat(String curJobCat) {
		this.curJobCat = curJobCat;
	}

	public String getCurJobPost() {
		return curJobPost;
	}

	public void setCurJobPost(String curJobPost) {
		this.curJobPost = curJobPost;
	}

	public Date getCurJobSTime() {
		return curJobSTime;
	}

	public void setCurJobSTime(Date curJobSTime) {
		this.curJobSTime = curJobSTime;
	}

	public int getCurMSalaryFloor() {
		return curMSalaryFloor;
	}

	public void setCurMSalaryFloor(int curMSalaryFloor) {
		this.curMSalaryFloor = curMSalaryFloor;
	}

	public int getCurMSalaryCeil() {
		return curMSalaryCeil;
	}

	public void setCurMSalaryCeil(int curMSalaryCeil) {
		this.curMSalaryCeil = curMSalaryCeil;
	}

	public String getExpJobCat() {
		return expJobCat;
	}

	public void setExpJobCat(String expJobCat) {
		this.expJobCat = expJobCat;
	}

	public String getExpJobPost() {
		return expJobPost;
	}

	public void setExpJobPost(String expJobPost) {
		this.expJobPost = expJobPost;
	}

	public int getExpWorkDistrictId() {
		return expWorkDistrictId;
	}

	public void setExpWorkDistrictId(int expWorkDistrictId) {
		this.expWorkDistrictId = expWorkDistrictId;
	}

	public int getMonthSalaryFloor() {
		return monthSalaryFloor;
	}

	public void setMonthSalaryFloor(int monthSalaryFloor) {
		this.monthSalaryFloor = monthSalaryFloor;
	}

	public int getMonthSalaryCeil() {
		return monthSalaryCeil;
	}

	public void setMonthSalaryCeil(int monthSalaryCeil) {
		this.monthSalaryCeil = monthSalaryCeil;
	}
}
