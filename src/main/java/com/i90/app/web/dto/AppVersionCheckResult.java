/*
 * Result of a version check: a target version string, its int code, a download URL, an update type
 * and a Date. Unlike the BaseDTO results it is not Serializable. All fields start null, or 0 for
 * the code.
 */
package com.i90.app.web.dto;

import com.i90.app.model.AppVerionUpdateType;

import java.util.Date;

public class AppVersionCheckResult {

    private String up2Ver;
    private int up2VerCode;
    private String downloadUrl;
    private AppVerionUpdateType updateType;
    private Date verCtime;

    public String getUp2Ver() {
	return up2Ver;
    }

    public void setUp2Ver(String up2Ver) {
	this.up2Ver = up2Ver;
    }

    public int getUp2VerCode() {
	return up2VerCode;
    }

    public void setUp2VerCode(int up2VerCode) {
	this.up2VerCode = up2VerCode;
    }

    public String getDownloadUrl() {
	return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
	this.downloadUrl = downloadUrl;
    }

    public AppVerionUpdateType getUpdateType() {
	return updateType;
    }

    public void setUpdateType(AppVerionUpdateType updateType) {
	this.updateType = updateType;
    }

    public Date getVerCtime() {
	return verCtime;
    }

    /**
     * Stores the given Date itself, and getVerCtime hands back that same object, so a caller that
     * changes it changes this result.
     */
    public void setVerCtime(Date verCtime) {
	this.verCtime = verCtime;
    }

}
