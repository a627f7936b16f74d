/*
 * Serializable job detail: a JobInfo base record, a list of JobDescrItem entries, and two strings,
 * etag and attach. CacheableJobDetailData wraps it in a CacheableData. All four fields start null.
 */
package com.i90.app.web.dto;

import com.i90.app.model.job.JobInfo;

import java.io.Serializable;
import java.util.List;

public class JobDetailData implements Serializable {

    private static final long serialVersionUID = 1L;
    private JobInfo baseInfo;
    private List<JobDescrItem> items;
    private String etag;
    private String attach;

    public JobInfo getBaseInfo() {
	return baseInfo;
    }

    public void setBaseInfo(JobInfo baseInfo) {
	this.baseInfo = baseInfo;
    }

    public List<JobDescrItem> getItems() {
	return items;
    }

    public void setItems(List<JobDescrItem> items) {
	this.items = items;
    }

    public String getEtag() {
	return etag;
    }

    public void setEtag(String etag) {
	this.etag = etag;
    }

    public String getAttach() {
	return attach;
    }

    public void setAttach(String attach) {
	this.attach = attach;
    }

}
