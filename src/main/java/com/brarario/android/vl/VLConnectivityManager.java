/*
 * Tracks the device's network state for the current application and tells listeners when it
 * changes. The constructor reads the starting state and registers a receiver for connectivity
 * broadcasts. Each broadcast runs update, which reads the state again. Only when the state differs
 * does update store it and call every listener with the old and new states.
 */
package com.brarario.android.vl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the network state and tells listeners when it changes (on the main thread). States:
 * 1 = no network, 2 = Wi-Fi, 3 = mobile, 4 = another connected network.
 */
public class VLConnectivityManager {

    public static final int STATE_NONE = 1;
    public static final int STATE_WIFI = 2;
    public static final int STATE_MOBILE = 3;
    public static final int STATE_OTHER = 4;

    public interface VLConnectivityListener {
        void onConnectivityChanged(int oldState, int newState);
    }

    private static VLConnectivityManager gInstance;

    private final Context mContext;
    private final List<VLConnectivityListener> mListeners = new ArrayList<VLConnectivityListener>();
    private int mState;

    /**
     * Synchronized, so two threads calling at once cannot each build a manager and register two
     * receivers.
     */
    public static synchronized VLConnectivityManager instance() {
        // made anew for a new application object (a test host makes one per test)
        if (gInstance == null || gInstance.mContext != VLApplication.instance()) {
            gInstance = new VLConnectivityManager(VLApplication.instance());
        }
        return gInstance;
    }

    @SuppressWarnings("deprecation")
    private VLConnectivityManager(Context context) {
        mContext = context;
        mState = readState();
        context.registerReceiver(new VLBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                update();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * STATE_NONE, and any value outside 1..4, count as not connected.
     */
    public static boolean isConnected(int state) {
        return state == STATE_WIFI || state == STATE_MOBILE || state == STATE_OTHER;
    }

    public int getState() {
        return mState;
    }

    public synchronized void addConnectivityListener(VLConnectivityListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeConnectivityListener(VLConnectivityListener listener) {
        mListeners.remove(listener);
    }

    private void update() {
        int oldState = mState;
        int newState = readState();
        // Broadcasts that leave the same state, such as a reconnect to Wi-Fi, produce no callback.
        if (oldState == newState) {
            return;
        }
        mState = newState;
        List<VLConnectivityListener> listeners;
        synchronized (this) {
            // Listeners are called on a copy taken under the lock. A listener may then add or
            // remove listeners during its callback without upsetting the loop.
            listeners = new ArrayList<VLConnectivityListener>(mListeners);
        }
        for (VLConnectivityListener listener : listeners) {
            listener.onConnectivityChanged(oldState, newState);
        }
    }

    @SuppressWarnings("deprecation")
    private int readState() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as no network. A connected network of another
        // type, such as Ethernet, falls through to STATE_OTHER (4).
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return STATE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return STATE_MOBILE;
        }
        return STATE_OTHER;
    }
}
