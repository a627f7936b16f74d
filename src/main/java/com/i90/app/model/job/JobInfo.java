/*
 * Holds one job posting: pay range and type, age, gender, education and marriage requirements,
 * free goods, welfare ids, status, publish and end times and ordering values, plus several
 * @JdbcTransient display fields such as enterprise name, district name and city. The only logic is
 * converWelfareTags, which turns a list of JobTag objects into the plain name list kept in
 * welfareTags; everything else is stored and returned as given. Lists are held by reference, so a
 * caller that edits a returned list changes this object.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;
import com.i90.app.model.Gender;
import com.i90.app.model.NameValuePair;
import com.i90.app.model.annotation.JSONField;
import com.i90.app.model.annotation.JdbcId;
import com.i90.app.model.annotation.JdbcTransient;
import com.i90.app.model.dic.City;
import com.i90.app.model.dic.JobDomainType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class JobInfo extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public final static int JOB_TPL_ID_MANUFACT=1;//制造业
	public final static int JOB_TPL_ID_CLOTHING=2;//服装
	public final static int JOB_TPL_ID_JAPAN=3;//日企
	/**
	 * 月薪
	 */
	public static final int SALARY_TYPE_MONTH = 0;
	/**
	 * 年薪
	 */
	public static final int SALARY_TYPE_YEAR = 1;
	/**
	 * 面议
	 */
	public static final int SALARY_TYPE_NEGOTIATION = 2;
	
	@JdbcId
	private long id;
	private int jobCatId;
	@JsonIgnore
	private String descr = "";//描述信息
	@JsonIgnore
	private String workPlace = "";//上班地点
	private String reqText = "";//要求
	private String refundText = "";//退款说明
	
	/**
	 * Requirement enums start at their unknow constants (gender here, education and marriage
	 * status below), and jstatus starts at NORMAL, so a new posting has defined values before any
	 * setter runs.
	 */
	private Gender reqGender = Gender.unknow;
	
	/**薪资报酬类型*/
	private int salaryType = SALARY_TYPE_MONTH;
	
	/**薪水下限*/
	private int salaryFloor;
	/**薪水上限*/
	private int salaryCeil;
	/**最低年龄要求*/
	private int reqAgeFloor;
	/**最高年龄要求*/
	private int reqAgeCeil;
	/**工作地点所在区id*/
	private int districtid;
	/**
	 * Both description strings start empty and are hidden from Jackson, while the reqEducation
	 * enum below is not hidden.
	 */
	@JsonIgnore
	private String reqAgeDesc="";//年龄要求 描述
	@JsonIgnore
	private String reqEducationDesc="";
    
	private Education reqEducation = Education.unknow;
	
	private MarriageStatus reqMarStatus = MarriageStatus.unknow;
	/**
	 * name has no default and reads null until set, unlike the text fields above.
	 */
	private String name;//招聘岗位名称

	private int applyNum;//报名人数


	private int enterpriseId;
	@JSONField
	@JsonIgnore
	private List<Integer> welfareList;
	/*
	 * 优惠礼品的价格
	 * */
	private int freeGoodPrice;
	@JSONField
	@JsonIgnore
	private List<JobItem> freeGoods;
	
	private JobStatus jstatus = JobStatus.NORMAL;// 招聘状态
	
	/**
	 * 公司名称，关键词查询时需要
	 */
	@JdbcTransient
	private String epName="";
	@JdbcTransient
	private String districtName="";
	@JdbcTransient
	private String declareTxt="";
	
	/*
	 * 用于关键词排序
	 * */
	@JsonIgnore
	private int searchOrder;
	
	@JdbcTransient
	private String addressName;
	
	/*
	 * 优惠礼品
	 * */
	@JdbcTransient
	private List<NameValuePair> freeItems;
	/**
	 * welfareTags is written by converWelfareTags, which replaces the whole list rather than
	 * adding to it.
	 */
	@JdbcTransient
	private List<String> welfareTags;
	
	
		
	@JdbcTransient
	private List<JobflowDescr> jobflowDescrs;
	
	@JdbcTransient
	private transient City cityBean;

	private int templateCatId;
	
	/** 职信发布时间 */
	private Date pubTime;
	/** 职信到期时间 */
	private Date endTime;
	
	/*
	 * 申报ID
	 * */
	private int declareId;
	/**
	 * 热门标识
	 */
	private int hot;
	
	
	private int topOrder;

	/**
	 * domainType has no default, so it is null until set, unlike reqEducation, reqMarStatus and
	 * jstatus.
	 */
	private JobDomainType domainType;
	
	/**
	 * 将标签列表转换为福利标签名称
	 */
	public void converWelfareTags(List<JobTag> tags){
		// The list is sized to the input; a null tags list throws NullPointerException here, and
		// an empty list yields an empty welfareTags.
		List<String> tagNames=new ArrayList<>(tags.size());
		// Names are copied in input order, null names included; for tags named A and B the result
		// is [A, B].
		for(JobTag jobTag:tags){
			tagNames.add(jobTag.getName());
		}
		// Goes through the setter, so the previous welfareTags list is replaced, not merged.
		setWelfareTags(tagNames);
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getJobCatId() {
		return jobCatId;
	}

	public void setJobCatId(int jobCatId) {
		this.jobCatId = jobCatId;
	}

	public String getReqText() {
		return reqText;
	}

	public void setReqText(String reqText) {
		this.reqText = reqText;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}

	public List<Integer> getWelfareList() {
		return welfareList;
	}
	
	public void setWelfareList(List<Integer> welfareList) {
		this.welfareList = welfareList;
	}

	public List<JobItem> getFreeGoods() {
		return freeGoods;
	}

	public void setFreeGoods(List<JobItem> freeGoods) {
		this.freeGoods = freeGoods;
	}

	public String getWorkPlace() {
		return workPlace;
	}

	public void setWorkPlace(String workPlace) {
		this.workPlace = workPlace;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public Gender getReqGender() {
		return reqGender;
	}

	public void setReqGender(Gender reqGender) {
		this.reqGender = reqGender;
	}

	public int getSalaryType() {
		return salaryType;
	}

	/**
	 * Stores any int; only 0 (month), 1 (year) and 2 (negotiation) have named constants, and the
	 * field starts at SALARY_TYPE_MONTH.
	 */
	public void setSalaryType(int salaryType) {
		this.salaryType = salaryType;
	}

	public int getSalaryFloor() {
		return salaryFloor;
	}

	/**
	 * salaryFloor and salaryCeil, like the age floor and ceiling, are set independently; nothing
	 * here checks that a floor is at most its ceiling, so a floor of 5000 with a ceiling of 3000
	 * is stored as is.
	 */
	public void setSalaryFloor(int salaryFloor) {
		this.salaryFloor = salaryFloor;
	}

	public int getSalaryCeil() {
		return salaryCeil;
	}

	public void setSalaryCeil(int salaryCeil) {
		this.salaryCeil = salaryCeil;
	}

	public int getReqAgeFloor() {
		return reqAgeFloor;
	}

	public void setReqAgeFloor(int reqAgeFloor) {
		this.reqAgeFloor = reqAgeFloor;
	}

	public int getReqAgeCeil() {
		return reqAgeCeil;
	}

	public void setReqAgeCeil(int reqAgeCeil) {
		this.reqAgeCeil = reqAgeCeil;
	}

	public String getReqAgeDesc() {
		return reqAgeDesc;
	}

	public void setReqAgeDesc(String reqAgeDesc) {
		this.reqAgeDesc = reqAgeDesc;
	}
	
	public Education getReqEducation() {
		return reqEducation;
	}

	public void setReqEducation(Education reqEducation) {
		this.reqEducation = reqEducation;
	}

	public MarriageStatus getReqMarStatus() {
		return reqMarStatus;
	}

	public void setReqMarStatus(MarriageStatus reqMarStatus) {
		this.reqMarStatus = reqMarStatus;
	}

	public JobStatus getJstatus() {
		return jstatus;
	}

	public void setJstatus(JobStatus jstatus) {
		this.jstatus = jstatus;
	}

	public int getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(int enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public int getDistrictid() {
		return districtid;
	}

	public void setDistrictid(int districtid) {
		this.districtid = districtid;
	}

	/**
	 * pubTime and endTime are stored as given; nothing here compares them or checks that the end
	 * follows the publish time.
	 */
	public Date getPubTime() {
		return pubTime;
	}

	public void setPubTime(Date pubTime) {
		this.pubTime = pubTime;
	}
	
	
	public String getReqEducationDesc() {
		return reqEducationDesc;
	}

	public void setReqEducationDesc(String reqEducationDesc) {
		this.reqEducationDesc = reqEducationDesc;
	}
	
	

	public int getTopOrder() {
		return topOrder;
	}

	public void setTopOrder(int topOrder) {
		this.topOrder = topOrder;
	}

	public int getSearchOrder() {
		return searchOrder;
	}

	public void setSearchOrder(int searchOrder) {
		this.searchOrder = searchOrder;
	}

	
	
	public int getFreeGoodPrice() {
		return freeGoodPrice;
	}

	public void setFreeGoodPrice(int freeGoodPrice) {
		this.freeGoodPrice = freeGoodPrice;
	}

	public List<String> getWelfareTags() {
		return welfareTags;
	}

	public void setWelfareTags(List<String> welfareTags) {
		this.welfareTags = welfareTags;
	}

	public List<NameValuePair> getFreeItems() {
		return freeItems;
	}

	public void setFreeItems(List<NameValuePair> freeItems) {
		this.freeItems = freeItems;
	}

	public JobDomainType getDomainType() {
		return domainType;
	}

	public void setDomainType(JobDomainType domainType) {
		this.domainType = domainType;
	}

	public int getTemplateCatId() {
		return templateCatId;
	}

	public void setTemplateCatId(int templateCatId) {
		this.templateCatId = templateCatId;
	}

	public int getDeclareId() {
		return declareId;
	}

	public void setDeclareId(int declareId) {
		this.declareId = declareId;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public City getCityBean() {
		return cityBean;
	}

	public void setCityBean(City cityBean) {
		this.cityBean = cityBean;
	}

	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getDeclareTxt() {
		return declareTxt;
	}

	public void setDeclareTxt(String declareTxt) {
		this.declareTxt = declareTxt;
	}

	public String getRefundText() {
		return refundText;
	}

	public void setRefundText(String refundText) {
		this.refundText = refundText;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public List<JobflowDescr> getJobflowDescrs() {
		return jobflowDescrs;
	}

	public void setJobflowDescrs(List<JobflowDescr> jobflowDescrs) {
		this.jobflowDescrs = jobflowDescrs;
	}
}
