/*
 * Describes one SNS channel as a BaseModel with an id, name, icon path, public description,
 * status, sort value and SNSChannelType. Jackson is told to ignore status, sortVal and
 * iconHttpPath, so JSON output leaves those three out. iconHttpPath is also transient, so Java
 * deserialization leaves it null and it has to be set again.
 */
package com.i90.app.model.sns;

import com.i90.app.model.BaseModel;
import com.i90.app.model.CommonStatus;
import com.i90.app.model.annotation.IdGenerationType;
import com.i90.app.model.annotation.JdbcId;
import com.i90.app.model.annotation.JdbcTransient;

import org.codehaus.jackson.annotate.JsonIgnore;

public class SNSChannel extends BaseModel {

    private static final long serialVersionUID = 1L;
    @JdbcId(strategy = IdGenerationType.DB_AUTO)
    private int id;
    private String name;
    /**
     * Starts as an empty string rather than null, so a channel built without setIconPath still
     * returns a non-null value; setIconPath(null) undoes that.
     */
    private String iconPath = "";// 图标文件名
    /**
     * Also starts empty rather than null, for the same reason as iconPath.
     */
    private String pubDescr="";
    @JsonIgnore
    private CommonStatus status;
    @JsonIgnore
    private int sortVal;
    /**
     * New channels default to forum, not unknow, until setType changes it.
     */
    private SNSChannelType type = SNSChannelType.forum;
    
    @JsonIgnore
    @JdbcTransient
    private transient String iconHttpPath;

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

    public String getIconPath() {
	return iconPath;
    }

    public void setIconPath(String iconPath) {
	this.iconPath = iconPath;
    }

    public String getPubDescr() {
	return pubDescr;
    }

    public void setPubDescr(String pubDescr) {
	this.pubDescr = pubDescr;
    }

    public CommonStatus getStatus() {
	return status;
    }

    public void setStatus(CommonStatus status) {
	this.status = status;
    }

    public int getSortVal() {
	return sortVal;
    }

    public void setSortVal(int sortVal) {
	this.sortVal = sortVal;
    }

    public SNSChannelType getType() {
	return type;
    }

    public void setType(SNSChannelType type) {
	this.type = type;
    }

    public String getIconHttpPath() {
	return iconHttpPath;
    }

    public void setIconHttpPath(String iconHttpPath) {
	this.iconHttpPath = iconHttpPath;
    }
}
