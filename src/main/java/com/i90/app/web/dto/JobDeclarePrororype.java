/*
 * Holds a map from Integer keys to JobDeclare in a CacheableData subclass; the map stays null
 * until set.
 */
package com.i90.app.web.dto;

import com.i90.app.model.job.JobDeclare;

import java.util.Map;

public class JobDeclarePrororype extends CacheableData {

	private Map<Integer, JobDeclare> dataMap;

	public Map<Integer, JobDeclare> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<Integer, JobDeclare> dataMap) {
		this.dataMap = dataMap;
	}

	
}
