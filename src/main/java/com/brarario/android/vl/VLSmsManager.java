/*
 * Keeps one watcher per application object. The first listener records the newest inbox id and
 * registers a content observer. Each change notice reruns an inbox query on the main thread, and a
 * newest row whose id is above the last one seen goes to every listener. Removing the last
 * listener unregisters the observer.
 */
package com.brarario.android.vl;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the SMS inbox while it has listeners and tells them of each new incoming message (on the
 * main thread), e.g. so a screen can fill in a verification code. Needs READ_SMS.
 */
public class VLSmsManager {

    public interface VLSmsListener {
        void onSmsReceived(long id, String address, String person, String body);
    }

    /**
     * The observer watches the whole SMS tree including descendants, while reads go to the inbox
     * only.
     */
    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

    private static VLSmsManager gInstance;

    private final VLApplication mApplication;
    private final List<VLSmsListener> mListeners = new ArrayList<VLSmsListener>();
    private final ContentObserver mObserver;
    /**
     * Highest inbox _id already reported or present when watching began; 0 when the inbox was
     * empty or unreadable at that time.
     */
    private long mLastId;

    public static synchronized VLSmsManager instance() {
        // made anew for a new application object (a test host makes one per test)
        if (gInstance == null || gInstance.mApplication != VLApplication.instance()) {
            gInstance = new VLSmsManager();
        }
        return gInstance;
    }

    private VLSmsManager() {
        mApplication = VLApplication.instance();
        // The main-looper Handler makes onChange, and so every listener call, run on the main
        // thread.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                checkInbox();
            }
        };
    }

    private ContentResolver resolver() {
        return mApplication.getContentResolver();
    }

    public void addSmsListener(VLSmsListener listener) {
        // A listener added twice is kept once and is called once per message.
        if (mListeners.contains(listener)) {
            return;
        }
        if (mListeners.isEmpty()) {
            // only messages that arrive from now on are reported
            mLastId = newestId();
            resolver().registerContentObserver(SMS_URI, true, mObserver);
        }
        mListeners.add(listener);
    }

    public void removeSmsListener(VLSmsListener listener) {
        if (mListeners.remove(listener) && mListeners.isEmpty()) {
            resolver().unregisterContentObserver(mObserver);
        }
    }

    private Cursor queryNewest() {
        try {
            // Sorted by _id descending so the first row is the newest message; the column order
            // matches the getLong/getString indexes 0 to 3 used below.
            return resolver().query(INBOX_URI, new String[]{"_id", "address", "person", "body"}, null, null, "_id desc");
        } catch (SecurityException e) {
            VLDebug.logE("VLSmsManager: no permission to read SMS");
            return null;
        }
    }

    private long newestId() {
        Cursor cursor = queryNewest();
        if (cursor == null) {
            return 0;
        }
        try {
            // An empty inbox gives 0, so any later message counts as new.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private void checkInbox() {
        Cursor cursor = queryNewest();
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            long id = cursor.getLong(0);
            // Change notices also come for edits, deletions and outgoing messages; only a newer
            // inbox id passes here. When several messages arrive before one notice, only the
            // newest is reported.
            if (id <= mLastId) {
                return;
            }
            mLastId = id;
            String address = cursor.getString(1);
            String person = cursor.getString(2);
            String body = cursor.getString(3);
            // Iterates a copy so a listener may remove itself, or add others, inside
            // onSmsReceived.
            for (VLSmsListener listener : new ArrayList<VLSmsListener>(mListeners)) {
                listener.onSmsReceived(id, address, person, body);
            }
        } finally {
            cursor.close();
        }
    }
}
