/*
 * Keeps a list of listeners and the one activity currently resumed. VLActivity's onCreate,
 * onResume, onPause and onDestroy call the matching package-private activity methods, which update
 * that activity and notify every listener. Each dispatch walks a copy of the listener list.
 */
package com.brarario.android.vl;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's VLActivity instances (created, resumed, paused, destroyed) and tells its
 * listeners. VLApplication owns one (getActivityManager).
 */
public class VLActivityManager {

    public interface VLActivityListener {
        void onManagerCreate(VLApplication application);

        void onManagerDestroy(VLApplication application);

        void onActivityCreate(VLActivity activity);

        void onActivityDestroy(VLActivity activity);

        void onActivityResume(VLActivity activity);

        void onActivityPause(VLActivity activity);
    }

    private final VLApplication mApplication;
    private final List<VLActivityListener> mListeners = new ArrayList<VLActivityListener>();
    /**
     * Set on resume and cleared only when that same activity pauses or is destroyed.
     */
    private VLActivity mResumedActivity;

    VLActivityManager(VLApplication application) {
        mApplication = application;
    }

    public void addListener(VLActivityListener listener) {
        mListeners.add(listener);
    }

    /**
     * The activity in front, or null when none is resumed (the app is in the background).
     */
    public VLActivity getResumedActivity() {
        return mResumedActivity;
    }

    private List<VLActivityListener> listeners() {
        // A fresh copy on each dispatch. A listener added during a callback is called from the
        // next dispatch, not the current one, and the loop raises no
        // ConcurrentModificationException.
        return new ArrayList<VLActivityListener>(mListeners);
    }

    void managerCreate() {
        for (VLActivityListener listener : listeners()) {
            listener.onManagerCreate(mApplication);
        }
    }

    void managerDestroy() {
        for (VLActivityListener listener : listeners()) {
            listener.onManagerDestroy(mApplication);
        }
    }

    void activityCreate(VLActivity activity) {
        for (VLActivityListener listener : listeners()) {
            listener.onActivityCreate(activity);
        }
    }

    void activityResume(VLActivity activity) {
        mResumedActivity = activity;
        for (VLActivityListener listener : listeners()) {
            listener.onActivityResume(activity);
        }
    }

    void activityPause(VLActivity activity) {
        // Compared by identity: if another activity resumed before this pause arrived, that
        // activity stays recorded.
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
        for (VLActivityListener listener : listeners()) {
            listener.onActivityPause(activity);
        }
    }

    void activityDestroy(VLActivity activity) {
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
        for (VLActivityListener listener : listeners()) {
            listener.onActivityDestroy(activity);
        }
    }
}
