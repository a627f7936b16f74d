package com.brarario.android.vl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Receives the end of an operation: the operation calls handlerSuccess or handlerError, and
 * handler(succeeded) then runs on the thread the handler was made for (a VLScheduler thread
 * number, 0 = main thread, or an android.os.Handler), at once when the caller is already on that
 * thread (the main thread always through its queue). Inside handler the result is read with
 * getRes, getCode and getStr.
 * <p>
 * The holder (an Activity, a Fragment, any other object or null) ties the handler to a screen:
 * once the activity is finished/destroyed or the fragment is detached, handler is no longer
 * called.
 */
public class VLResHandler {

    private final Object mHolder;
    private final int mThread;
    private final Handler mHandler;
    // handler runs no sooner than this many ms after the handler was made
    private final int mMinDelay;
    private final long mCreateTime;

    private volatile VLAsyncHandler.VLAsyncRes mRes;
    private volatile int mCode;
    private volatile String mStr;
    volatile Object mParam;

    /** Calls back on the main thread. */
    public VLResHandler() {
        this(null, 0, 0);
    }

    /** Calls back on the given VLScheduler thread. */
    public VLResHandler(int thread) {
        this(null, thread, 0);
    }

    /** Calls back on the looper of the given Handler. */
    public VLResHandler(Handler handler) {
        mHolder = null;
        mThread = -1;
        mHandler = handler;
        mMinDelay = 0;
        mCreateTime = System.currentTimeMillis();
    }

    /** Calls back on the main thread while the holder lives. */
    public VLResHandler(Object holder) {
        this(holder, 0, 0);
    }

    VLResHandler(Object holder, int thread, int minDelayMs) {
        mHolder = holder;
        mThread = thread;
        mHandler = null;
        mMinDelay = minDelayMs;
        mCreateTime = System.currentTimeMillis();
    }

    /**
     * Called with true after handlerSuccess, with false after handlerError.
     */
    protected void handler(boolean succeeded) {
    }

    public void handlerSuccess() {
        finish(VLAsyncHandler.VLAsyncRes.VLAsyncResSuccess, 0, null, null);
    }

    public void handlerError(int code, String str) {
        finish(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, code, str, null);
    }

    /**
     * An error without a code gets code -1.
     */
    public void handlerError(VLAsyncHandler.VLAsyncRes res, String str) {
        finish(res, -1, str, null);
    }

    public void handlerError(VLAsyncHandler.VLAsyncRes res, int code, String str) {
        finish(res, code, str, null);
    }

    public VLAsyncHandler.VLAsyncRes getRes() {
        return mRes;
    }

    /**
     * 0 on success; the error's code otherwise (-1 when none was given).
     */
    public int getCode() {
        return mCode;
    }

    public String getStr() {
        return mStr;
    }

    int getThread() {
        return mThread;
    }

    /**
     * True when the holder is an activity that is finishing or destroyed, or a fragment that is
     * not attached to an activity.
     */
    boolean holderGone() {
        if (mHolder instanceof Activity) {
            Activity activity = (Activity) mHolder;
            return activity.isFinishing() || activity.isDestroyed();
        }
        if (mHolder instanceof Fragment) {
            return ((Fragment) mHolder).getActivity() == null;
        }
        return false;
    }

    void finish(final VLAsyncHandler.VLAsyncRes res, final int code, final String str, final Object param) {
        setResult(res, code, str, param);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (holderGone()) {
                    return;
                }
                setResult(res, code, str, param);
                handler(res == VLAsyncHandler.VLAsyncRes.VLAsyncResSuccess);
            }
        };
        int delay = (int) (mMinDelay - (System.currentTimeMillis() - mCreateTime));
        if (delay < 0) {
            delay = 0;
        }
        if (mHandler != null) {
            if (delay == 0 && Looper.myLooper() == mHandler.getLooper()) {
                runnable.run();
            } else {
                mHandler.postDelayed(runnable, delay);
            }
        } else if (mThread == 0) {
            // the main thread gets the answer through its queue, after the work it is doing now
            // (a fragment that asks in onCreate gets a cached answer once its views exist)
            new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
        } else {
            VLScheduler.instance.run(mThread, delay, runnable);
        }
    }

    private void setResult(VLAsyncHandler.VLAsyncRes res, int code, String str, Object param) {
        mRes = res;
        mCode = code;
        mStr = str;
        mParam = param;
    }
}
