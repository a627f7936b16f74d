/*
 * Extends SimpleJobInfo with a long id field marked with Jackson's JsonIgnore annotation.
 */
package com.i90.app.web.dto;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 向客户端传送招聘职位信息。
 */
public class SearchJobInfo extends SimpleJobInfo {

	@JsonIgnore
	private long longId;

	public long getLongId() {
		return longId;
	}

	public void setLongId(long longId) {
		this.longId = longId;
	}
}
