/*
 * Declares two calls: job declares for an event string, and client config for a cid.
 */
package com.i90.app.web.handler.api;

import com.i90.app.web.dto.AppClientConfig;
import com.i90.app.web.dto.JobDeclarePrororype;

/**
 * 内测期间使用的接口。
 */
public interface PrototypeHandler {
	public JobDeclarePrororype getDeclares(String event);

	public AppClientConfig getClientConfig(String cid);
}
