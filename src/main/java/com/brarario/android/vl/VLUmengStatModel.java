package com.brarario.android.vl;

import android.content.Context;

import java.util.Map;

/**
 * Base model for usage statistics (Umeng events). The subclass configures it in onConfig; while
 * enabled, each reported event is written to the log with the app key and channel (no statistics
 * SDK is linked in this build).
 */
public abstract class VLUmengStatModel extends VLModel {

	private boolean mEnabled;
	private boolean mDebugMode;
	private String mAppKey;
	private String mChannel;

	@Override
	protected void onCreate() {
		super.onCreate();
		// set before onConfig so that a setEnabled(false) there overrides it
		mEnabled = true;
		onConfig();
	}

	protected abstract void onConfig();

	protected void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	protected void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	protected void setChannel(String channel) {
		mChannel = channel;
	}

	protected void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	public void reportEvent(Context context, String eventId) {
		report(eventId, null, 0);
	}

	public void reportEvent(Context context, String eventId, Map<String, String> attributes) {
		report(eventId, attributes, 0);
	}

	/**
	 * An event with a number (e.g. a stay time in seconds).
	 */
	public void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
		report(eventId, attributes, value);
	}

	private void report(String eventId, Map<String, String> attributes, int value) {
		if (!mEnabled) {
			return;
		}
		String line = "Umeng[" + mAppKey + "/" + mChannel + "] event " + eventId + " " + (attributes == null ? "{}" : attributes) + " value=" + value;
		if (mDebugMode) {
			VLDebug.logD(line);
		} else {
			VLDebug.logI(line);
		}
	}
}
