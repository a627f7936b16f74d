/*
 * Holds the device details recorded for one user id: OS and OS version, a name, a NetOperator, SIM
 * and device key strings and a version code, exposed through plain accessors.
 */
package com.i90.app.model.account;

import com.i90.app.model.BaseModel;
import com.i90.app.model.annotation.IdGenerationType;
import com.i90.app.model.annotation.JdbcId;

import com.i90.app.model.DeviceOS;
import org.valvodex.common.model.NetOperator;

public class UserDevice extends BaseModel{
	private static final long serialVersionUID = 1L;
	@JdbcId(strategy=IdGenerationType.APP_MANUAL)
	private int uid;
	/**
	 * No field has a default, so every reference field reads null until it is set.
	 */
	private DeviceOS os;
	private String osVer;
	private String name;
	private NetOperator oper;
	private String simInf;
	private String dkey;
	private int verCode;
	
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public DeviceOS getOs() {
		return os;
	}
	public void setOs(DeviceOS os) {
		this.os = os;
	}
	public String getOsVer() {
		return osVer;
	}
	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public NetOperator getOper() {
		return oper;
	}
	public void setOper(NetOperator oper) {
		this.oper = oper;
	}
	public String getSimInf() {
		return simInf;
	}
	public void setSimInf(String simInf) {
		this.simInf = simInf;
	}
	public String getDkey() {
		return dkey;
	}
	public void setDkey(String dkey) {
		this.dkey = dkey;
	}
	public int getVerCode() {
		return verCode;
	}
	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}
	
	
}
