package com.brarario.android.vl;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * A model that opens SQLite databases laid out by a versioned scheme. The subclass gives the
 * scheme version and builds the scheme: a new database file gets onCreateScheme; a file made with
 * an older version gets onUpdateScheme once for each version after its own, up to the current
 * one, in order (from 100 to 102: onUpdateScheme(db, 101), then onUpdateScheme(db, 102)); every
 * open then gets onOpenDatabase.
 * <p>
 * getDatabase(name) opens the named database file of the app (e.g. one per user) and keeps it open.
 */
public abstract class VLDatabaseModel extends VLModel {

    private final HashMap<String, SQLiteOpenHelper> mHelpers = new HashMap<String, SQLiteOpenHelper>();

    protected abstract int onGetSchemeVersion();

    protected abstract void onCreateScheme(SQLiteDatabase db);

    protected abstract void onUpdateScheme(SQLiteDatabase db, int schemeVersion);

    protected void onOpenDatabase(SQLiteDatabase db) {
    }

    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteOpenHelper helper = mHelpers.get(name);
        if (helper == null) {
            helper = new SQLiteOpenHelper(getConcretApplication(), name, null, onGetSchemeVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    onCreateScheme(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    for (int version = oldVersion + 1; version <= newVersion; version++) {
                        onUpdateScheme(db, version);
                    }
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    onOpenDatabase(db);
                }
            };
            mHelpers.put(name, helper);
        }
        return helper.getWritableDatabase();
    }
}
