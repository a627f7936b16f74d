/*
 * Bundles an enterprise id, a list of SyncForumLog entries and a long syncTm value as a plain
 * bean. The fields are only written and read through the accessors.
 */
package com.i90.app.web.dto;

import com.i90.app.model.SyncForumLog;

import java.util.List;

public class SyncEnterpriseCommentResult {

	private int epId;
	private List<SyncForumLog> logs;
	private long syncTm;

	public int getEpId() {
		return epId;
	}
	public void setEpId(int epId) {
		this.epId = epId;
	}

	public List<SyncForumLog> getLogs() {
		return logs;
	}
	public void setLogs(List<SyncForumLog> logs) {
		this.logs = logs;
	}
	public long getSyncTm() {
		return syncTm;
	}
	public void setSyncTm(long syncTm) {
		this.syncTm = syncTm;
	}

}
