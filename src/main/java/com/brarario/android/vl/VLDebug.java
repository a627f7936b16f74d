package com.brarario.android.vl;

import android.util.Log;

/**
 * Debug asserts and logs, all under the tag "VL". A failed assert is logged with the stack trace of
 * the caller; it does not throw, so a wrong assumption shows in the log without stopping the app.
 */
public class VLDebug {

    private static final String TAG = "VL";

    public static void Assert(boolean condition) {
        if (!condition) {
            Log.e(TAG, "VLDebug.Assert failed", new AssertionError("VLDebug.Assert failed"));
        }
    }

    public static void logD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
