/*
 * Holds one tag with an id marked DB_AUTO, a JobTagCat, a name and a JobTagStatus;
 * JobInfo.converWelfareTags reads only its name.
 */
package com.i90.app.model.job;

import com.i90.app.model.BaseModel;
import com.i90.app.model.annotation.IdGenerationType;
import com.i90.app.model.annotation.JdbcId;

public class JobTag extends BaseModel {
	private static final long serialVersionUID = 1L;
	@JdbcId(strategy=IdGenerationType.DB_AUTO)
	private int id;
	private JobTagCat cat;
	/**
	 * name may be null; converWelfareTags copies it into welfareTags as it is.
	 */
	private String name;
	private JobTagStatus status;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public JobTagCat getCat() {
		return cat;
	}
	public void setCat(JobTagCat cat) {
		this.cat = cat;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public JobTagStatus getStatus() {
		return status;
	}
	public void setStatus(JobTagStatus status) {
		this.status = status;
	}
	
	
}
