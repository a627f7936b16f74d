/*
 * Holds one processing record for a job application, linking by id to the application, user, job,
 * manager and operator, with a description, application and process statuses, apply and operation
 * times and a history value. It can also carry the User, JobInfo, ManagerUser and Enterprise
 * objects, which are marked @JdbcTransient and are Java transient. Ids and objects are set
 * separately, so keeping userid in step with user, or jobId with jobInfo, is up to the caller.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;
import com.i90.app.model.account.User;
import com.i90.app.model.annotation.IdGenerationType;
import com.i90.app.model.annotation.JdbcId;
import com.i90.app.model.annotation.JdbcTransient;
import com.i90.app.model.manager.ManagerUser;

import java.util.Date;

public class UserApplyJobProcess extends BaseModel{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Names APP_AUTO explicitly, which is also JdbcId's default.
	 */
	@JdbcId(strategy=IdGenerationType.APP_AUTO)
	private long id;
	/**
	 * 服务商managerId
	 */
	private int managerId;
	/**
	 * userApplyJob.id
	 */
	private long applyId;
	/**
	 * user.id
	 */
	private int userid;
	/**
	 * 职信id
	 */
	private long jobId;
	/**
	 * 提出历史申请
	 */
	private long history;
	/**
	 * descr starts empty, applystatus starts unprocessed and processstatus starts NORMAL, while
	 * both times stay null until set.
	 */
	private String descr="";
	/**
	 * 申请状态
	 */
	private UserApplyStatus applystatus=UserApplyStatus.unprocessed;
	/*
	 * 只要是面试报名就算
	 * 可以自己报名，也可以企业邀请
	 * */
	private Date applyTime;
	private Date operTime;
	/**
	 * processstatus is kept apart from applystatus, and neither setter changes the other.
	 */
	private ProcessStatus processstatus=ProcessStatus.NORMAL;
	
	/**
	 * 对应managerUser.id
	 */
	private int operId;
	
	/**
	 * The four attached objects are Java transient, so standard Java serialization drops them and
	 * they read null afterwards, leaving only the id fields.
	 */
	@JdbcTransient
	private transient User user;
	@JdbcTransient
	private transient JobInfo jobInfo;
	
	@JdbcTransient
	private transient ManagerUser operUser;
	
	@JdbcTransient
	private transient Enterprise enterprise;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public int getManagerId() {
		return managerId;
	}

	public void setManagerId(int managerId) {
		this.managerId = managerId;
	}

	public long getApplyId() {
		return applyId;
	}

	public void setApplyId(long applyId) {
		this.applyId = applyId;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
	
	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
	
	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}
	
	public Date getOperTime() {
		return operTime;
	}

	public void setOperTime(Date operTime) {
		this.operTime = operTime;
	}
	
	public ProcessStatus getProcessstatus() {
		return processstatus;
	}
	
	public void setProcessstatus(ProcessStatus processstatus) {
		this.processstatus = processstatus;
	}

	public UserApplyStatus getApplystatus() {
		return applystatus;
	}

	public void setApplystatus(UserApplyStatus applystatus) {
		this.applystatus = applystatus;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public JobInfo getJobInfo() {
		return jobInfo;
	}

	public void setJobInfo(JobInfo jobInfo) {
		this.jobInfo = jobInfo;
	}

	public int getOperId() {
		return operId;
	}

	public void setOperId(int operId) {
		this.operId = operId;
	}

	public long getHistory() {
		return history;
	}

	public void setHistory(long history) {
		this.history = history;
	}

	public Enterprise getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(Enterprise enterprise) {
		this.enterprise = enterprise;
	}

	public ManagerUser getOperUser() {
		return operUser;
	}

	public void setOperUser(ManagerUser operUser) {
		this.operUser = operUser;
	}
	
}
