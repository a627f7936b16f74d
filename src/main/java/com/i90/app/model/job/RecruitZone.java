/*
 * Holds one recruitment zone entry: a category, an optional linked job id, display text and a
 * picture key, city and country ids, activation, open and show-type states, a query string, a page
 * URL and a list of tag ids. It can also carry a JobInfo, a picture path and an
 * EnterpriseSimpleInfo, all marked @JdbcTransient. Every member is a plain accessor with no logic.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;
import com.i90.app.model.annotation.IdGenerationType;
import com.i90.app.model.annotation.JSONField;
import com.i90.app.model.annotation.JdbcId;
import com.i90.app.model.annotation.JdbcTransient;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class RecruitZone extends BaseModel {

	private static final long serialVersionUID = 1L;
	@JdbcId(strategy=IdGenerationType.DB_AUTO)
	private int id;
	/**
	 * New zones start as RECRUIT, disabled, closed and nativeJobInfo, with empty picture key,
	 * description, query and URL strings, while name and title start null.
	 */
	private RecruitZoneCat cat=RecruitZoneCat.RECRUIT;
	private long jobId=0;//0表游离在外,>0表具有关联性
	@JsonIgnore
	private String name;//名称
	private String title;//标题
	private int topOrder=0;//0表默认,小数靠前显示
	private String picKey="";//展示图片
	@JsonIgnore
	private String descr="";//职场描述
	@JdbcTransient
	@JsonIgnore
	private transient JobInfo jobInfo;
	@JdbcTransient
	@JsonIgnore
	private transient String picPath;
	
	private int cityId;//移动端显示对应
	private int countryId;
	
	private RecruitZoneActivationStatus activationStatus=RecruitZoneActivationStatus.disabled;//激活状态
	/**
	 * status is hidden from Jackson while activationStatus above is not, so Jackson output shows
	 * only the activation state.
	 */
	@JsonIgnore
	private RecruitZoneStatus status=RecruitZoneStatus.closed;//开启或关闭
	private RecruitZoneShowType showType=RecruitZoneShowType.nativeJobInfo;
	private String queryStatement="";
	private String pageUrl="";//页面地址
	@JSONField
	@JsonIgnore
	private List<Integer> ctagList;
	
	@JdbcTransient
	private EnterpriseSimpleInfo enterprise;
	
		
	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public RecruitZoneCat getCat() {
		return cat;
	}


	public void setCat(RecruitZoneCat cat) {
		this.cat = cat;
	}


	public long getJobId() {
		return jobId;
	}


	public void setJobId(long jobId) {
		this.jobId = jobId;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public int getTopOrder() {
		return topOrder;
	}


	public void setTopOrder(int topOrder) {
		this.topOrder = topOrder;
	}


	public String getPicKey() {
		return picKey;
	}


	public void setPicKey(String picKey) {
		this.picKey = picKey;
	}


	public String getDescr() {
		return descr;
	}


	public void setDescr(String descr) {
		this.descr = descr;
	}


	public JobInfo getJobInfo() {
		return jobInfo;
	}


	public void setJobInfo(JobInfo jobInfo) {
		this.jobInfo = jobInfo;
	}


	public String getPicPath() {
		return picPath;
	}


	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}


	public String getPageUrl() {
		return pageUrl;
	}


	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}


	public List<Integer> getCtagList() {
		return ctagList;
	}


	public void setCtagList(List<Integer> ctagList) {
		this.ctagList = ctagList;
	}


	public String getQueryStatement() {
		return queryStatement;
	}


	public void setQueryStatement(String queryStatement) {
		this.queryStatement = queryStatement;
	}


	public RecruitZoneStatus getStatus() {
		return status;
	}


	public void setStatus(RecruitZoneStatus status) {
		this.status = status;
	}


	public RecruitZoneShowType getShowType() {
		return showType;
	}


	public void setShowType(RecruitZoneShowType showType) {
		this.showType = showType;
	}


	public RecruitZoneActivationStatus getActivationStatus() {
		return activationStatus;
	}


	public void setActivationStatus(RecruitZoneActivationStatus activationStatus) {
		this.activationStatus = activationStatus;
	}


	public int getCityId() {
		return cityId;
	}


	public void setCityId(int cityId) {
		this.cityId = cityId;
	}


	public int getCountryId() {
		return countryId;
	}


	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}


	public EnterpriseSimpleInfo getEnterprise() {
		return enterprise;
	}


	public void setEnterprise(EnterpriseSimpleInfo enterprise) {
		this.enterprise = enterprise;
	}
	
	
}
