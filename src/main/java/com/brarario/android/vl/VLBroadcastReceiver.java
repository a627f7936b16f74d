package com.brarario.android.vl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the library's broadcast receivers; subclasses call super.onReceive first, which logs
 * the intent.
 */
public class VLBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VLDebug.logD("VLBroadcastReceiver onReceive : " + intent);
    }
}
