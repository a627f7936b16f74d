/*
 * Holds one persisted record that pairs a user id with an inviting user id and invite code, plus a
 * float score, a version code, device and SIM keys, an OS value and an InviteInstallType, all read
 * and written through plain getters and setters.
 */
package com.i90.app.model.account;

import com.i90.app.model.BaseModel;
import com.i90.app.model.annotation.IdGenerationType;
import com.i90.app.model.annotation.JdbcId;

import com.i90.app.model.DeviceOS;

public class InviteUserInstallLog extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * The id field uses the DB_AUTO strategy, unlike UserDevice, which uses APP_MANUAL.
	 */
	@JdbcId(strategy=IdGenerationType.DB_AUTO)
	private long id;
	private int uid;
	private int inviteUid;
	private String inviteCode;
	private float score;
	private int verCode;
	/**
	 * deviceKey and simkey start as empty strings, so they read as non-null unless a setter is
	 * given null.
	 */
	private String deviceKey="";
	private String simkey="";
	private DeviceOS os=DeviceOS.other;
	/**
	 * inviteType has no default and stays null until set, unlike os, which starts as
	 * DeviceOS.other.
	 */
	private InviteInstallType inviteType;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getInviteUid() {
		return inviteUid;
	}
	public void setInviteUid(int inviteUid) {
		this.inviteUid = inviteUid;
	}
	public String getInviteCode() {
		return inviteCode;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public int getVerCode() {
		return verCode;
	}
	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}
	public String getDeviceKey() {
		return deviceKey;
	}
	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}
	public String getSimkey() {
		return simkey;
	}
	public void setSimkey(String simkey) {
		this.simkey = simkey;
	}
	public DeviceOS getOs() {
		return os;
	}
	public void setOs(DeviceOS os) {
		this.os = os;
	}
	public InviteInstallType getInviteType() {
		return inviteType;
	}
	public void setInviteType(InviteInstallType inviteType) {
		this.inviteType = inviteType;
	}
	
	
	

}
