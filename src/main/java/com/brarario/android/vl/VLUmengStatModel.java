package com.brarario.android.vl;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Base model for usage statistics (Umeng events). The subclass configures it in onConfig; while
 * enabled, the Umeng SDK is started with the app key and channel and each event is handed to it.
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
        if (mEnabled) {
            MobclickAgent.setDebugMode(mDebugMode);
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getConcretApplication(), mAppKey, mChannel));
        }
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
        if (mEnabled) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public void reportEvent(Context context, String eventId, Map<String, String> attributes) {
        if (mEnabled) {
            MobclickAgent.onEvent(context, eventId, attributes);
        }
    }

    /**
     * An event with a number (e.g. a stay time in seconds).
     */
    public void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        if (mEnabled) {
            MobclickAgent.onEventValue(context, eventId, attributes, value);
        }
    }
}
