/*
 * Declares two app-wide calls: a version check that takes a request object, and a feedback
 * submission that returns a boolean.
 */
package com.i90.app.web.handler.api;

import com.i90.app.web.dto.AppVersionCheckRequest;
import com.i90.app.web.dto.AppVersionCheckResult;
import com.i90.app.web.dto.FeedbackRequest;

public interface AppCommonHandler {

	public AppVersionCheckResult versionCheck(AppVersionCheckRequest req);

	public boolean submitFeedback(FeedbackRequest req);
}
