/*
 * Wraps JPush push messaging as a model. On creation it lets the subclass configure it; if it is
 * still enabled, it initializes the SDK, registers a receiver for its broadcasts, restores the
 * saved alias and forwards activity resume, pause and process shutdown to the SDK. The alias is
 * kept in a field and in shared preferences, and it is sent to the service only while the push
 * connection is up. For that reason setAlias and the receiver's connection handling both funnel
 * into innerSetAlias. Incoming custom messages reach subclasses through onPush.
 */
package com.brarario.android.vl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract public class VLJPushModel extends VLModel {

    @SuppressLint("InlinedApi")
    private final static String[] PERMOSSIONS = new String[]{
            "android.permission.RECEIVE_USER_PRESENT",
            Manifest.permission.INTERNET,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_SETTINGS
    };

    private static final String KEY_PUSH_ALIAS = "KEY_PUSH_ALIAS";

    /**
     * mEnabled is set true before onConfig, so a subclass opts out by calling setEnabled(false)
     * there; mConnected tracks the last connection state reported by broadcast.
     */
    private boolean mEnabled;
    private boolean mConnected;
    private String mAlias;

    @Override
    protected void onCreate() {
        super.onCreate();

        mAlias = null;
        mEnabled = true;
        mConnected = false;

        // Runs after the defaults are reset and before the enabled check, so a setEnabled call
        // made here decides whether any JPush setup happens.
        onConfig();

        if (mEnabled) {
            VLDebug.Assert(VLUtils.androidCheckUsePermission(getConcretApplication(), PERMOSSIONS));
            VLApplication application = getConcretApplication();

            JPushInterface.setDebugMode(application.appIsDebug());
            JPushInterface.init(application);
            JPushInterface.resumePush(application);
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.jpush.android.intent.REGISTRATION");
            filter.addAction("cn.jpush.android.intent.UNREGISTRATION");
            filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
            filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
            filter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
            filter.addAction("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK");
            filter.addAction("cn.jpush.android.intent.CONNECTION");
            filter.addCategory("cn.com.i90s.android");
            application.registerReceiver(new VLJPushReceiver(), filter);

            // A missing saved alias gives null, which setAlias rejects, leaving mAlias null until
            // the app sets one.
            String alias = getSharedPreferences().getString(KEY_PUSH_ALIAS, null);
            setAlias(alias);

            // Ties the SDK's per-activity resume and pause tracking, and its process-kill hook, to
            // the app's activity manager.
            application.getActivityManager().addListener(new VLActivityManager.VLActivityListener() {
                @Override
                public void onManagerCreate(VLApplication application) {
                }

                @Override
                public void onManagerDestroy(VLApplication application) {
                    JPushInterface.onKillProcess(application);
                }

                @Override
                public void onActivityCreate(VLActivity activity) {
                }

                @Override
                public void onActivityDestroy(VLActivity activity) {
                }

                @Override
                public void onActivityResume(VLActivity activity) {
                    JPushInterface.onResume(activity);
                }

                @Override
                public void onActivityPause(VLActivity activity) {
                    JPushInterface.onPause(activity);
                }
            });
        }
    }


    abstract protected void onConfig();

    /**
     * onCreate reads this flag only once, after onConfig; later changes only gate setAlias,
     * innerSetAlias and the receiver.
     */
    protected void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    protected void onSetAlias(String prevAlias, String newAlias) {
        // default implement : do nothing
    }

    /**
     * Returns false and changes nothing when disabled, when alias is null or when it fails the
     * character check. Otherwise the subclass hook fires only if the alias actually changed, the
     * alias is saved even if unchanged, and an attempt to register it follows.
     */
    public boolean setAlias(String alias) {
        if (mEnabled && alias != null && isValidAlias(alias)) {
            String prevAlias = mAlias;
            mAlias = alias;
            if (!VLUtils.stringCompare(prevAlias, alias)) {
                onSetAlias(prevAlias, alias);
            }
            // commit writes synchronously, so the alias is stored before registration is
            // attempted.
            getSharedPreferences().edit().putString(KEY_PUSH_ALIAS, mAlias).commit();
            innerSetAlias();
            return true;
        }
        return false;
    }

    public String getAlias() {
        return mAlias;
    }

    private boolean isValidAlias(String alias) {
        // 汉字、字母（区分大小写）、数字、下划线、减号
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(alias);
        return m.matches();
    }

    /**
     * Does nothing until mEnabled, an alias and a live connection are all present. The receiver
     * calls this again when the connection comes up, so an alias set while offline is sent later.
     */
    private void innerSetAlias() {
        if (mEnabled && mAlias != null && mConnected) {
            VLDebug.logI("JPush innerSetAlias(" + mAlias + ")");
            JPushInterface.resumePush(getConcretApplication());
            Context context = getConcretApplication().getApplicationContext();
            JPushInterface.setAliasAndTags(context, mAlias, null, new TagAliasCallback() {
                @Override
                public void gotResult(int result, String alias, Set<String> tags) {
                    VLDebug.logD("JPush : gotResult result=" + result + ", alias=" + alias);
                    // A result of 6002 schedules another attempt 60000 ms later on the main
                    // thread; any other result is only logged. The retry re-checks the conditions,
                    // so it is dropped if the connection has gone down.
                    if (result == 6002) {
                        VLScheduler.instance.schedule(60000, VLScheduler.THREAD_MAIN, new VLBlock() {
                            @Override
                            protected void process(boolean canceled) {
                                VLDebug.logI("JPush : retry setAlias after 60s");
                                innerSetAlias();
                            }
                        });
                    }
                }
            });
        }
    }

    protected void onPush(Context context, Bundle bundle) {
        // default implement : do nothing
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Registered in onCreate with the JPush action filter; apart from the superclass handling, it
     * reacts only to connection changes and received messages.
     */
    private class VLJPushReceiver extends VLBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            VLDebug.logE("JPush onReceive : " + intent);
            if (action.equals(JPushInterface.ACTION_CONNECTION_CHANGE)) {
                if (mEnabled) {
                    boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                    // Only a real change of state is acted on, so repeated connected broadcasts
                    // don't resend the alias.
                    if (mConnected != connected) {
                        mConnected = connected;
                        if (connected) {
                            innerSetAlias();
                        }
                    }
                }
            } else if (action.equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
                if (mEnabled) {
                    onPush(context, bundle);
                }
            }
        }
    }
}
